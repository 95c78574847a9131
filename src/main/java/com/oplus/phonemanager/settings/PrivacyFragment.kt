/*
 * Builds a privacy settings screen from an XML preference resource, then prunes or wires its
 * entries according to region and device checks from FeatureOption. Preference fields are filled
 * in onCreatePreferences, and any entry a region does not use is removed from its category and its
 * field set to null, so later code reaches it only through safe calls. Turning the service switch
 * on sets a flag on a view model shared with the host activity, while turning it off opens an exit
 * dialog. A withdraw entry opens a second dialog that clears the statement state and finishes all
 * activities. Both dialogs share one dialog field and one builder field, which onDestroy releases
 * after reporting the switch state in the China region.
 */
package com.oplus.phonemanager.settings

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.avast.android.sdk.antivirus.partner.obfuscated.AlertDialogBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.ActivityStackManager
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.LinkSpan
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ColorUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.Debouncer
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanupState
import com.avast.android.sdk.antivirus.partner.obfuscated.BasePreferenceFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.helper.SdkInitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Settings screen for the privacy statement, service switch, ad switch and consent withdrawal.
 */
class PrivacyFragment : BasePreferenceFragment() {

    /**
     * Assigned in initPreferences through a non-null assertion, so reading it before
     * onCreatePreferences has run throws.
     */
    private lateinit var prefPrivacy: COUIJumpPreference
    private var userAgreementPref: COUIJumpPreference? = null
    private var withdrawPref: COUIPreference? = null
    private var serviceSwitchPref: COUISwitchPreference? = null
    private var sdkPartyInfoPref: COUIJumpPreference? = null
    /**
     * Shared by the exit dialog and the withdraw dialog; opening one replaces the reference to the
     * other.
     */
    private var dialog: AlertDialog? = null
    private var dialogBuilder: AlertDialogBuilder? = null
    /**
     * Scoped to the host activity, so the fourthStep value set here is visible to other code that
     * asks for CleanupState from the same activity; it stays null if no activity was attached at
     * creation.
     */
    private var viewModel: CleanupState? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must come before initPreferences, whose findPreference lookups on the categories assert
        // non-null.
        addPreferencesFromResource(R.xml.settings_preferences)
        val activity = activity
        if (activity != null) {
            viewModel = ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(CleanupState::class.java)
        }
        initPreferences()
        initWithdrawPref()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reads the switch before the dialog is released; outside the China region nothing is
        // reported.
        if (FeatureOption.isChinaRegion()) {
            reportServiceState()
        }
        dialogBuilder = null
        // Dismissing here keeps a dialog that is still showing from outliving the fragment.
        dialog?.dismiss()
        dialog = null
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored acceptance on each resume so the switch matches it; outside the
        // China region the field is null and this does nothing.
        serviceSwitchPref?.isChecked = AppSettings.isStatementAccepted(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity == null) {
            return
        }
        val lv = listView
        if (lv != null) {
            // Adds 30 dp of bottom padding, converted to pixels for the current screen.
            lv.setPadding(0, 0, 0, ScreenUtils.dip2px(activity, 30f));
            lv.isNestedScrollingEnabled = false
        }
        // The linked summary is built here rather than in onCreatePreferences because it needs
        // viewLifecycleOwner, which exists only once the view is created.
        if (!FeatureOption.isChinaRegion()) {
            val adPreference = findPreference<COUISwitchPreference>("ad_switch")
            adPreference?.let { changeExpTitleAndSummary(it) }
        }
    }

    private fun initPreferences() {
        // All three categories must exist in the XML resource, or these lookups throw.
        val categoryPrivacy = findPreference<COUIPreferenceCategory>("category_privacy")!!
        val categorySwitch = findPreference<COUIPreferenceCategory>("category_switch")!!
        val categoryAd = findPreference<COUIPreferenceCategory>("category_ad")!!
        prefPrivacy = findPreference("privacy_policy")!!
        if (FeatureOption.isChinaRegion()) {
            prefPrivacy.setTitle(R.string.login_service)
        } else {
            prefPrivacy.setTitle(R.string.login_service_exp)
        }
        prefPrivacy.setOnPreferenceClickListener {
            StatementHelper.jumpPrivacyPage(activity)
            true
        }
        userAgreementPref = findPreference("user_agreement")
        serviceSwitchPref = findPreference("open_phonemanager_service")
        sdkPartyInfoPref = findPreference("sdk_party_info")

        userAgreementPref?.apply {
            setOnPreferenceClickListener {
                this@PrivacyFragment.context?.let { StatementHelper.jumpUserAgreement(it) }
                true
            }
        }

        if (FeatureOption.isChinaRegion()) {
            val isPrivacyAgreed = AppSettings.isStatementAccepted(context)
            serviceSwitchPref?.isChecked = isPrivacyAgreed
            serviceSwitchPref?.summary = context?.getString(
                if (FeatureOption.isGrayProduct()) R.string.prefInsuranceWarranty_state_summary_gray
                else R.string.prefInsuranceWarranty_state_summary
            )
            PhoneManagerLog.debug(TAG_PRIVACY, "CommonConst.isAdvanceFunctionState = $isPrivacyAgreed")
            // The switch has already toggled when this runs, so isChecked holds the new state.
            // Clicks are ignored while Debouncer.isDebounced() is true.
            serviceSwitchPref?.setOnPreferenceClickListener {
                PhoneManagerLog.debug(TAG_PRIVACY, "mPrefOpenService.isChecked = ${serviceSwitchPref?.isChecked}")
                if (!Debouncer.isDebounced() && context != null) {
                    if (serviceSwitchPref?.isChecked == true) {
                        PhoneManagerLog.debug(TAG_PRIVACY, "createFullFunctionDialog")
                        // Turning the switch on opens no dialog here; it only sets fourthStep to
                        // true on the shared view model.
                        viewModel?.fourthStep?.value = true
                    } else {
                        showExitConfirmDialog()
                    }
                }
                true
            }
        } else {
            // Outside the China region the switch is removed and its field nulled, which turns
            // later switch updates into no-ops.
            serviceSwitchPref?.let {
                categorySwitch.removePreference(it)
                serviceSwitchPref = null
            }
        }

        // The third-party info entry is kept only when isRealme() and isAllExpRegion() both hold;
        // otherwise it is removed from the ad category.
        if (FeatureOption.isRealme() && FeatureOption.isAllExpRegion()) {
            sdkPartyInfoPref?.setOnPreferenceClickListener {
                context?.let {
                    StatementHelper.jumpThirdPartyInfo(it)
                }
                true
            }
        } else {
            sdkPartyInfoPref?.let {
                categoryAd.removePreference(it)
                sdkPartyInfoPref = null
            }
        }

        // Drops the switch category when nothing is left in it, for example after the service
        // switch was removed.
        if (categorySwitch.preferenceCount <= 0) {
            preferenceScreen.removePreference(categorySwitch)
        }
        // When ads are not supported the whole ad category goes, the ad switch included.
        if (!AdHelper.isAdSwitchSupported(AppContext.context)) {
            preferenceScreen.removePreference(categoryAd)
        } else {
            val adPreference: COUISwitchPreference? = findPreference("ad_switch")
            adPreference?.let {
                val context = it.context
                adPreference.isChecked = AdHelper.isAdEnabled(context)
                adPreference.setOnPreferenceClickListener {
                    val context = adPreference.context
                    // By click time isChecked already holds the new state; the two jump counters
                    // are reset to 0 on every change, on or off.
                    AdHelper.setAdEnabled(context, adPreference.isChecked)
                    SharedPreferencesUtil.putAll(adPreference.context, mapOf(
                        "opt_jump_store_num" to 0,
                        "virus_jump_store_num" to 0))
                    true
                }
            }

        }

    }

    private fun initWithdrawPref() {
        withdrawPref = findPreference("withdraw")
        withdrawPref?.setOnPreferenceClickListener {
            if (!Debouncer.isDebounced()) {
                showWithdrawDialog()
            }
            true
        }
        // Only the China region forces the entry visible; elsewhere it keeps the visibility from
        // the XML.
        if (FeatureOption.isChinaRegion()) {
            withdrawPref?.isVisible = true
        }
    }

    private fun changeExpTitleAndSummary(adPreference: COUISwitchPreference) {
        adPreference.setTitle(getString(R.string.app_manager_pop_ad_settings_Item_title))
        val serviceAgreement = getString(R.string.phone_clean_user_agreement)
        val adSummaryEnd = getString(R.string.app_manager_pop_ad_settings_Item_summary) + "\n"
        // The link text comes last, so with a summary "Ads\n" and an agreement text "Terms" the
        // full string is "Ads\nTerms" and the link covers indices 4 to 9.
        val string = adSummaryEnd + serviceAgreement
        viewLifecycleOwner.lifecycleScope.launch {
            // The block reruns whenever the view lifecycle reaches CREATED again and is cancelled
            // when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                val summary = addHrefText(string, arrayOf(serviceAgreement), arrayOf<Any>(object : LinkSpan(requireContext()) {
                    override fun onClick(widget: View) {
                        openPrivacyPolicy()
                    }
                }))

                // addHrefText runs on the Default dispatcher, so the summary is set back on the
                // main thread.
                withContext(Dispatchers.Main) {
                    adPreference.setSummary(summary)
                }
            }
        }
    }

    /**
     * Pairs each span in what with the string at the same index in hrefString, skipping spans that
     * have no string. Each search starts where the previous match ended, so repeated link texts
     * take successive occurrences: in "Read A and A" with ["A", "A"] the first span covers 5 to 6
     * and the second covers 11 to 12.
     */
    private suspend fun addHrefText(string: CharSequence, hrefString: Array<String>, what: Array<Any>): SpannableStringBuilder {
        return withContext(Dispatchers.Default) {
            val linkColor = ColorUtils2.getAttrColor(context, R.attr.colorAccent)
            val builder = SpannableStringBuilder(string)
            var start = 0
            what.forEachIndexed { index, span ->
                hrefString.getOrNull(index)?.let {
                    val len = it.length
                    val spanStart = string.indexOf(it, start, false)
                    val end = spanStart + len
                    PhoneManagerLog.debug(
                        TAG_PRIVACY,
                        "[addHrefText] string:${string} hrefString:${it} start : $spanStart end : $end"
                    )
                    // A text that is not found is skipped and leaves start unchanged, so the next
                    // search begins at the same position.
                    if (spanStart == -1) {
                        return@forEachIndexed
                    }
                    // Each match gets the click span and a colour span in the accent colour over
                    // the same range.
                    builder.setSpan(span, spanStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.setSpan(
                        ForegroundColorSpan(linkColor),
                        spanStart,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    start = end
                }
            }
            return@withContext builder
        }
    }

    /**
     * Passing false also sets the statement state to 1; passing true only checks the switch.
     */
    fun setPrivacyAgreed(isAgree: Boolean) {
        serviceSwitchPref?.isChecked = isAgree
        if (!isAgree) StatementHelper.setStatementState(1)
    }

    private fun reportServiceState() {
        val serviceState = HashMap<String, String>()
        // A null switch reports "0".
        serviceState["key_phone_manager_service_state"] = if (serviceSwitchPref?.isChecked == true) "1" else "0"
        StatisticsReporter.reportKvMap(context, "event_id_phone_manager_settings", serviceState)
    }

    private fun showExitConfirmDialog() {
        // No dialog is built while the fragment is detached.
        val museContext = context ?: return
        dialogBuilder = AlertDialogBuilder(museContext).apply {
            setTitle(getString(R.string.prefInsuranceWarranty_state_dialog_title))
            setMessage(getString(R.string.prefInsuranceWarranty_state_dialog_content))
            setCancelable(false)
            // Confirming keeps the switch off and calls StatementHelper.setStatementState(1), as setPrivacyAgreed(false) does.
            setPositiveButton(getString(R.string.prefInsuranceWarranty_state_dialog_ok)) { _, _ ->
                serviceSwitchPref?.isChecked = false
                StatementHelper.setStatementState(1)
                dialog?.dismiss()
                StatisticsReporter.stop(museContext)
                SdkInitHelper.unRegisterPushSdk(BaseApplication.appContext)
            }
            // The click has already turned the switch off, so cancelling turns it back on.
            setNegativeButton(R.string.prefInsuranceWarranty_state_dialog_cancel) { _, _ ->
                serviceSwitchPref?.isChecked = true
                dialog?.dismiss()
            }
        }

        dialog = dialogBuilder?.create()
        // The dialog is not cancelable, so Back is handled here: only ACTION_UP turns the switch
        // back on and dismisses, while ACTION_DOWN falls through and returns false.
        val keyListener = object : DialogInterface.OnKeyListener{
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                PhoneManagerLog.debug(TAG_PRIVACY, "[onKeyDown] keyCode=$keyCode,event=$keyEvent")
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        if (null == keyEvent) {
                            return false
                        }
                        if (keyEvent.action == KeyEvent.ACTION_UP) {
                            serviceSwitchPref?.isChecked = true
                            dialog?.dismiss()
                            return true
                        }
                    }
                }
                return false
            }
        }
        dialog?.setOnKeyListener(keyListener)
        // The dialog from create() is not showing yet, so the field is replaced by the one show()
        // returns, and the key listener is set again on that dialog.
        if (dialog?.isShowing == false) {
            dialog = dialogBuilder?.show()
            dialog?.setOnKeyListener(keyListener)
            dialogBuilder?.onPostCreate()
        }

        // Taken after showing, so the colour is applied to the button of the dialog that is
        // displayed.
        val button = dialog?.getButton(AlertDialog.BUTTON_POSITIVE)
        button?.apply {
            setTextColor(context.getColorStateList(R.color.dialog_button_bg))
        }
    }

    private fun showWithdrawDialog() {
        val museContext = context ?: return
        dialogBuilder = AlertDialogBuilder(museContext).apply {
            setTitle(getString(R.string.withdraw_agreement_title))
            setMessage(getWithdrawMessage())
            W(getString(R.string.dialog_know), null, true)
            // Withdrawing also turns the ad switch off and calls StatementHelper.setStatementState(0), unlike the
            // setStatementState(1) used when leaving the service.
            setNegativeButton(getString(R.string.personalized_service_repeat_withdraw)) {
                    _, _ -> withdrawPrivacyAgreement()
            }
        }

        // No key listener is set, so Back follows the builder's default handling.
        dialog = dialogBuilder?.show()
    }

    private fun getWithdrawMessage(): String {
        val msg = context?.run {
            getString(
                R.string.withdraw_agreement_message,
                getString(R.string.user_agreement)
            )
        }
        // Falls back to an empty message when the fragment is detached.
        return msg ?: ""
    }

    companion object {
        private const val TAG_PRIVACY = "PrivacyFragment"
    }

    /**
     * Starts the statement activity with flag value 2 in a new task; any failure is only logged
     * and leaves the screen as it is.
     */
    private fun openPrivacyPolicy() {
        try {
            // new intent for statement
            val intent = Intent("oplus.intent.action.PERSONALIZED_SERVICE_PERSONAL_INFO_PRIVACY_POLICY")
            intent.setPackage("com.oplus.phonemanager")
            intent.putExtra(
                "statement_intent_flag",
                2
            )
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (throwable: Throwable) {
            PhoneManagerLog.error(TAG_PRIVACY, "[startActivity] start boot reg fail:$throwable")
        }
    }

    private fun withdrawPrivacyAgreement() {
        // Reporting and disabling ads need a context, but the state reset and finishing all
        // activities run even without one.
        context?.let {
            StatisticsReporter.reportClick(it, "withdraw_agree_to_privacy_policy")
            AdHelper.setAdEnabled(it, false)
        }
        StatementHelper.setStatementState(0)
        ActivityStackManager.finishAll()
    }
}
