/*
 * Decides whether the privacy statement dialog must appear, keeps the statement consent flags in
 * shared preferences, and builds the statement dialogs, the full-page statement and their linked
 * text. Consent is kept as bit flags in statement_state (values 1 and 2), which is copied into
 * euex_statement_state in the EUEX region. shouldShowStatementDialog and isStatementUnconfirmed
 * read those bits, and setStatementState writes them and passes the value-2 bit on to AppSettings
 * and FeatureOption. Each message builder pairs link texts with StatementActionListeners by index
 * for buildClickableSpans. Clicks end in the jump methods, which start the privacy, third-party or
 * agreement screen and then reset the DataInjectorUtils loading state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.statement.COUIFullPageStatement
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.utils.DataInjectorUtils

object StatementHelper {
    private const val TAG = "StatementHelper"

    /**
     * Set once isStatementUnconfirmed has synced the value-2 bit with
     * AppSettings.isPhoneManagerEnabled, so that sync runs at most once while this object lives.
     */
    private var stateUpdated = false

    /**
     * Reads the legacy agreed flag through AppSettings; it does not look at the statement_state
     * bits.
     */
    @JvmStatic
    val isPrivacyAgreed: Boolean
        get() = AppSettings.isStatementAgreedLegacy(FeatureOption.appContextValue)

    /**
     * True when the value-1 bit of statement_state is clear, or when the value-1 bit is set and
     * the value-2 bit is clear after the advance function was confirmed but the new function state
     * was not. It is also true in the EUEX region when the value-1 bit of euex_statement_state is
     * clear.
     */
    @JvmStatic
    fun shouldShowStatementDialog(context: Context): Boolean {
        // In China, when AI voice call detection is supported but not yet confirmed,
        // statement_state is reset to 0 and the detection flag is stored, so the reset happens
        // only once and this call then returns true.
        if (isAiVoiceCallDetectPending(context)) {
            PhoneManagerLog.debug(TAG, "shouldShowStatementDialog: setStatementState state = 0")
            SharedPreferencesUtil.putValue(
                FeatureOption.appContextValue,
                "statement_state",
                0,
                true
            )
            setAiVoiceCallDetectState()
        }

        // A missing key reads as 0, so a fresh install counts as not agreed.
        val state = SharedPreferencesUtil.getValue(
            context,
            "statement_state",
            0
        )
        val statementNotAgreed = (state and 1) == 0
        // Example: state 1 with advance_function_confirmed 1 and isNewFunctionStateConfirmed false
        // gives true, while state 3 gives false. Outside China gray products
        // isNewFunctionStateConfirmed is true, so this term is false there.
        val baseToNewFunction =
            (state and 2) == 0 && (state and 1) != 0 && isAdvanceFunctionConfirmed && !isNewFunctionStateConfirmed
        // False outside EUEX; inside EUEX a missing key reads as 0, which counts as not agreed.
        val euexState = if (FeatureOption.isEuexRegion()) {
            SharedPreferencesUtil.getValue(
                context,
                "euex_statement_state",
                0
            ).also { PhoneManagerLog.debug(TAG, "shouldShowStatementDialog: st=$it") }.let { (it and 1) == 0 }
        } else {
            false
        }
        PhoneManagerLog.debug(TAG, "shouldShowStatementDialog: show=$statementNotAgreed, baseToNewFunction=$baseToNewFunction, euexState=$euexState")
        return statementNotAgreed || baseToNewFunction || euexState
    }

    /**
     * True when the value-1 bit is set and the value-2 bit is clear: state 1 gives true, and 0 or
     * 3 give false. Export regions return false at once, without syncing or touching preferences.
     */
    @JvmStatic
    fun isStatementUnconfirmed(context: Context): Boolean {
        if (FeatureOption.isAllExpRegion()) {
            return false
        }

        var state = SharedPreferencesUtil.getValue(context, "statement_state", 0)
        // On the first call only, the value-2 bit is set or cleared to match
        // AppSettings.isPhoneManagerEnabled and written back; for example, state 1 with it enabled
        // becomes 3. Later calls use the stored value as it is.
        if (!stateUpdated) {
            val agreed = AppSettings.isPhoneManagerEnabled(context)
            val newState = if (agreed) {
                state or 2
            } else {
                state and 2.inv()
            }
            PhoneManagerLog.debug(TAG, "updateStatementState: " + agreed + ", oldState = " + state
                + ", setStatementState state = " + newState)
            SharedPreferencesUtil.put(context, "statement_state", newState)
            stateUpdated = true
            state = newState
        }
        PhoneManagerLog.debug(TAG, "updateStatementState: state: $state")
        return (state and 2) == 0 && (state and 1) != 0
    }

    /**
     * True only when advance_function_confirmed holds exactly 1, which confirmAdvanceFunction
     * writes.
     */
    val isAdvanceFunctionConfirmed: Boolean
        get() = SharedPreferencesUtil.getValue(
            FeatureOption.appContextValue,
            "advance_function_confirmed",
            0
        ) == 1

    /**
     * Only China gray products read new_function_state_v1. Everywhere else this returns true,
     * which keeps baseToNewFunction in shouldShowStatementDialog false.
     */
    val isNewFunctionStateConfirmed: Boolean
        get() {
            if (FeatureOption.isChinaRegion() && FeatureOption.isGrayProduct()) {
                return SharedPreferencesUtil.getValue(
                    FeatureOption.appContextValue,
                    "new_function_state_v1",
                    0
                ) == 1
            }
            return true
        }

    /**
     * Writes new_function_state_v1 only on gray products, whatever the region; elsewhere it does
     * nothing.
     */
    @JvmStatic
    fun setNewFunctionState() {
        if (FeatureOption.isGrayProduct()) {
            SharedPreferencesUtil.put(
                FeatureOption.appContextValue,
                "new_function_state_v1",
                1
            )
        }
    }

    /**
     * Returns rm_new_function_state, or 0 when it was never written; setRmNewFunctionState stores
     * any Int unchanged.
     */
    @JvmStatic
    fun getRmNewFunctionState(): Int {
        return SharedPreferencesUtil.getValue(
            FeatureOption.appContextValue,
            "rm_new_function_state",
            0
        )
    }

    @JvmStatic
    fun setRmNewFunctionState(rmNewFunctionState: Int) {
        SharedPreferencesUtil.put(
            FeatureOption.appContextValue,
            "rm_new_function_state",
            rmNewFunctionState
        )
    }

    @JvmStatic
    fun setRmDialogShowState(hasShow: Boolean) {
        SharedPreferencesUtil.put(
            FeatureOption.appContextValue,
            "rm_dialog_show_state",
            hasShow
        )
    }

    /**
     * Writes the whole state to statement_state, and in EUEX also to euex_statement_state, so both
     * checks in shouldShowStatementDialog see it. The value-2 bit then drives the boot advance
     * function and the advance feature state; for example, 3 turns them on and 1 turns them off.
     */
    @JvmStatic
    fun setStatementState(state: Int) {
        PhoneManagerLog.debug(TAG, "setStatementState: state=$state")
        SharedPreferencesUtil.putValue(
            FeatureOption.appContextValue,
            "statement_state",
            state,
            true
        )

        if (FeatureOption.isEuexRegion()) {
            SharedPreferencesUtil.putValue(
                FeatureOption.appContextValue,
                "euex_statement_state",
                state,
                true
            )
        }
        // Infix and binds tighter than !=, so this reads as (state and 2) != 0.
        val hasAdvanceFunction = state and 2 != 0
        AppSettings.setBootAdvanceFunction(hasAdvanceFunction)
        FeatureOption.updateAdvanceFeatureState(hasAdvanceFunction, true)
    }

    /**
     * After this call isAdvanceFunctionConfirmed and isNewFunctionStateConfirmed are both true on
     * every product, so baseToNewFunction stays false.
     */
    @JvmStatic
    fun confirmAdvanceFunction() {
        SharedPreferencesUtil.put(
            FeatureOption.appContextValue,
            "advance_function_confirmed",
            1
        )
        setNewFunctionState()
    }

    /**
     * True only for 0 or 1; null and every other value give false.
     */
    @JvmStatic
    fun isBinaryState(state: Int?): Boolean {
        return (state == 0 || state == 1)
    }

    /**
     * The builders look for this exact text in the formatted message to place the link, so it must
     * be passed to the template unchanged.
     */
    fun getPrivacyLinkText(context: Context): String {
        return if (FeatureOption.isChinaRegion()) {
            context.getString(R.string.check_privacy_link_string_v2)
        } else {
            context.getString(R.string.check_privacy_link_string)
        }
    }

    fun getThirdPartyListText(context: Context): String {
        return context.getString(R.string.settings_third_party_info_sharging_list)
    }

    fun getConfirmOkText(context: Context): String {
        return context.getString(R.string.statements_confirm_ok)
    }

    /**
     * Message for dialog type 0x04: gray products use the v5 template, and both templates take the
     * disagree, privacy and third-party texts in that order. The privacy link opens the privacy
     * page and the third-party link opens the sharing list.
     */
    private fun buildCheckPermissionMessage(context: Context): CharSequence {
        val privacyText = getPrivacyLinkText(context)
        val thirdPartyText = getThirdPartyListText(context)
        val refusingText = context.getString(R.string.common_disagree)

        val fullText = context.getString(
            if (FeatureOption.isGrayProduct()) {
                R.string.common_check_permission_msg_v5
            } else {
                R.string.common_check_permission_msg
            },
            refusingText,
            privacyText,
            thirdPartyText
        )

        // Parallel lists: listeners[i] handles clicks on spans[i], so both must be appended in the
        // same order.
        val spans: MutableList<String> = ArrayList()
        val listeners: MutableList<StatementActionListener> = ArrayList()

        spans.add(privacyText)
        listeners.add(StatementJumpListener(context))

        spans.add(thirdPartyText)
        listeners.add(ThirdPartyInfoListener(context))

        return buildClickableSpans(context, fullText, spans, listeners)
    }

    /**
     * Type 0x06: a single privacy link set directly with StatementSpan instead of
     * buildClickableSpans, so no extra link colour span is added.
     */
    private fun buildGrayProductPermissionMessage(context: Context): CharSequence {
        val linkText = context.getString(R.string.check_privacy_link_string_v2)
        val template = context.getString(R.string.common_check_grayproduct_permission)

        val fullText = String.format(template, linkText)

        val sb = SpannableStringBuilder(fullText)
        // Only the first occurrence of the link text is linked.
        val start = fullText.indexOf(linkText)
        val end = start + linkText.length
        sb.setSpan(StatementSpan(context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }

    /**
     * Type 0x05: the template takes the title, confirm, disagree and privacy texts, and only the
     * privacy text becomes a link through StatementUpdateSpan.
     */
    private fun buildStatementUpdateMessage(context: Context): CharSequence {
        val privacyText = getPrivacyLinkText(context)
        val titleText = context.getString(R.string.secure_safe_str_title)
        val confirmText = context.getString(R.string.statements_confirm_ok)
        val refusingText = context.getString(R.string.common_disagree)

        val fullText = context.getString(
            R.string.common_statement_update_msg,
            titleText,
            confirmText,
            refusingText,
            privacyText
        )
        val sb = SpannableStringBuilder(fullText)
        val start = fullText.indexOf(privacyText)
        val end = start + privacyText.length
        sb.setSpan(StatementUpdateSpan(context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }

    @SuppressLint("StringFormatMatches")
    private fun buildStatementUpdateTip(context: Context): CharSequence {
        context.getString(R.string.common_statement_update_title)

        val privacyText = getPrivacyLinkText(context)
        val thirdPartyText = getThirdPartyListText(context)
        val fullText = context.getString(R.string.ad_user_statement_update_tip, thirdPartyText, privacyText)

        val spans: MutableList<String> = ArrayList()
        val listeners: MutableList<StatementActionListener> = ArrayList()

        spans.add(thirdPartyText)
        listeners.add(UpdateThirdPartyListener(context))

        spans.add(privacyText)
        listeners.add(UpdateJumpListener(context))

        return buildClickableSpans(context, fullText, spans, listeners)
    }

    /**
     * Builds a non-cancelable dialog for dialogType 0x02 to 0x08, each type with its own title,
     * button texts and message. For any other type msg stays null, so no title, message or buttons
     * are set and only setCancelable(false) applies. This method does not call show.
     */
    @JvmStatic
    fun createStatementDialog(
        context: Context,
        dialogType: Int,
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ): AlertDialogBuilder {
        val dialog = AlertDialogBuilder(context)
        var msg: CharSequence? = null
        var title = context.getString(R.string.common_still_use_basic_function)
        var okText = context.getString(R.string.statements_confirm_ok)
        var cancelText = context.getString(R.string.check_privacy_exit_string)

        when (dialogType) {
            0x03 -> {
                title = context.getString(R.string.common_use_basic_function_title)
                okText = getConfirmOkString(context)
                cancelText = context.getString(R.string.common_psw_refuse)
                msg = buildBasicFunctionMessage(context)
            }
            0x02 -> {
                title = context.getString(R.string.common_still_use_basic_function)
                okText = context.getString(R.string.statements_confirm_ok)
                cancelText = context.getString(R.string.check_privacy_exit_string)
                msg = buildStatementWarningMessage(context)
            }
            0x04 -> {
                title = context.getString(R.string.common_check_permission_title)
                okText = getConfirmOkText(context)
                cancelText = context.getString(R.string.common_disagree)
                msg = buildCheckPermissionMessage(context)
            }
            0x06 -> {
                title = context.getString(R.string.common_check_permission_title)
                okText = context.getString(R.string.statements_confirm_ok)
                cancelText = context.getString(R.string.common_disagree)
                msg = buildGrayProductPermissionMessage(context)
            }
            0x05 -> {
                title = context.getString(R.string.common_statement_update_title)
                okText = context.getString(R.string.statements_confirm_ok)
                cancelText = context.getString(R.string.common_disagree)
                msg = buildStatementUpdateMessage(context)
            }
            0x07 -> {
                title = context.getString(R.string.common_statement_update_title)
                okText = context.getString(R.string.statements_confirm_ok)
                cancelText = context.getString(R.string.common_disagree)
                msg = buildStatementUpdateTip(context)
            }
            // Type 0x08 shows plain text without links and has an empty negative button text.
            0x08 -> {
                title = context.getString(R.string.ad_user_service_update_title)
                okText = context.getString(R.string.ad_user_service_update_enter)
                cancelText = ""
                msg = context.getString(R.string.ad_user_service_update_msg)
            }
        }

        dialog.setCancelable(false)

        if (msg != null) {
            dialog.setMessage(msg)
            dialog.setTitle(title)
            dialog.setPositiveButton(okText, positiveListener)
            dialog.setNegativeButton(cancelText, negativeListener)
        }
        return dialog
    }

    /**
     * Wraps fullText and, for each span text, adds a LinkSpan plus a foreground colour from the
     * theme's couiColorLink attribute. The LinkSpan's click first runs LinkSpan's own handling and
     * then listenerList[index]. A null span list leaves the text unlinked, and a null listener
     * list or entry makes that link do nothing beyond LinkSpan's click. Example: a text found at
     * 40 with length 12 is spanned from 40 to 52, end exclusive.
     */
    private fun buildClickableSpans(
        context: Context,
        fullText: String,
        spanTextList: List<String>?,
        listenerList: List<StatementActionListener?>?
    ): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(fullText)

        spanTextList?.forEachIndexed { index, spanText ->
            val start = fullText.indexOf(spanText)
            val end = start + spanText.length

            ssb.setSpan(object : LinkSpan(context) {
                override fun onClick(view: View) {
                    super.onClick(view)
                    listenerList?.get(index)?.onAction()
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            ssb.setSpan(
                ForegroundColorSpan(ColorUtils2.getAttrColor(context, com.support.appcompat.R.attr.couiColorLink)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ssb
    }

    /**
     * Type 0x02: gray products use the v7 warning template and others use v4_v2; both take the
     * privacy text, then the third-party text.
     */
    private fun buildStatementWarningMessage(context: Context): CharSequence {
        val privacyText = getPrivacyLinkText(context)
        val thirdPartyText = getThirdPartyListText(context)
        val fullText = if (FeatureOption.isGrayProduct()) {
            context.getString(R.string.check_statements_warning_v7, privacyText, thirdPartyText)
        } else {
            context.getString(R.string.check_statements_warning_v4_v2, privacyText, thirdPartyText)
        }

        val spans: MutableList<String> = ArrayList()
        val listeners: MutableList<StatementActionListener> = ArrayList()

        spans.add(privacyText)
        listeners.add(WarningJumpListener(context))

        spans.add(thirdPartyText)
        listeners.add(WarningThirdPartyListener(context))

        return buildClickableSpans(context, fullText, spans, listeners)
    }

    /**
     * Type 0x03: the confirm, privacy and third-party texts fill the template, but only the last
     * two become links.
     */
    private fun buildBasicFunctionMessage(context: Context): CharSequence {
        val privacyText = getPrivacyLinkText(context)
        val confirmText = getConfirmOkString(context)
        val thirdPartyText = getThirdPartyListText(context)

        val fullText = if (FeatureOption.isGrayProduct()) {
            context.getString(
                R.string.common_use_basic_function_msg_v4,
                confirmText,
                privacyText,
                thirdPartyText
            )
        } else {
            context.getString(
                R.string.common_use_basic_function_msg2,
                confirmText,
                privacyText,
                thirdPartyText
            )
        }

        val spans: MutableList<String> = ArrayList()
        val listeners: MutableList<StatementActionListener> = ArrayList()

        spans.add(privacyText)
        listeners.add(BasicFunctionJumpListener(context))

        spans.add(thirdPartyText)
        listeners.add(BasicFunctionThirdPartyListener(context))

        return buildClickableSpans(context, fullText, spans, listeners)
    }

    /**
     * Passes the app icon, the first description, the title, the welcome string id, the confirm
     * and disagree texts, the second description and the link message to the statement object. It
     * then shows the object and returns it. The object passed to E4 forwards a() and b() to the
     * methods of listener with the same names.
     */
    @JvmStatic
    fun createFullPageStatement(
        context: Context,
        listener: COUIFullPageStatement.f,
        callback: StatementCallback?
    ): com.garberex.appcompat.panel.a {
        val statement = com.garberex.appcompat.statement.a(context)

        statement.D4(ContextCompat.getDrawable(context, R.drawable.ic_app))
        statement.z4(getFirstDescription(context))
        statement.A4(context.getString(R.string.secure_safe_str_title))
        statement.H4(R.string.welcome)
        statement.B4(context.getString(R.string.statements_confirm_ok))
        statement.C4(context.getString(R.string.common_disagree))
        statement.G4(buildSecondDescription(context, callback))
        statement.F4(buildPrivacyLinkMessage(context))
        statement.E4(object : com.garberex.appcompat.statement.a.f {
            override fun a() {
                listener.a()
            }

            override fun b() {
                listener.b()
            }
        })
        statement.show()
        return statement
    }

    /**
     * In China the string is chosen by GrayProductFeature.isGrayProductV1Support, which is a
     * different check from FeatureOption.isGrayProduct; other regions use the export string.
     */
    private fun getFirstDescription(context: Context): String {
        val resId = if (FeatureOption.isChinaRegion()) {
            chooseByGrayProduct(
                context,
                R.string.user_statement_first_description_v3_v2,
                R.string.user_statement_first_description_v3
            )
        } else {
            R.string.user_statement_first_description_export
        }
        return context.getString(resId)
    }

    /**
     * Links the user agreement, privacy policy and third-party list, in that order. The privacy
     * text depends first on region and then on personalized-service support. Its listener passes
     * newPrivacy true, so outside China, with that support, the click opens the
     * personalized-service policy.
     */
    private fun buildPrivacyLinkMessage(context: Context): CharSequence {
        val spans: MutableList<String> = ArrayList()
        val listeners: MutableList<StatementActionListener> = ArrayList()

        val agreementText = context.getString(R.string.settings_user_agreement)
        val privacyPolicyText = if (FeatureOption.isChinaRegion()) {
            context.getString(R.string.check_privacy_link_string_v2)
        } else if (AdHelper.isPersonalizedServiceSupported(context)) {
            context.getString(R.string.settings_personalized_service_personal_info_privacy_policy)
        } else {
            context.getString(R.string.check_privacy_link_string)
        }
        val thirdPartyText = context.getString(R.string.settings_third_party_info_sharging_list)

        spans.add(agreementText)
        spans.add(privacyPolicyText)
        spans.add(thirdPartyText)

        listeners.add(UserAgreementListener(context))
        listeners.add(PrivacyPolicyListener(context))
        listeners.add(PolicyThirdPartyListener(context))

        val fullText = context.getString(
            R.string.check_statements_v7_detail,
            agreementText,
            privacyPolicyText,
            thirdPartyText
        )

        return buildClickableSpans(context, fullText, spans, listeners)
    }

    /**
     * Returns an empty message outside China. Tablets and phones use separate templates, each
     * chosen by chooseByGrayProduct, with the basic-function text as the only link; clicking it
     * calls callback.onAction.
     */
    private fun buildSecondDescription(context: Context, callback: StatementCallback?): CharSequence {
        if (!FeatureOption.isChinaRegion())
            return ""

        val linkText = context.getString(R.string.base_func)
        val descriptionText = if (FeatureOption.isTablet()) {
            context.getString(
                chooseByGrayProduct(
                    context,
                    R.string.common_tablet_user_statement_second_description_v3_v1,
                    R.string.common_tablet_user_statement_second_description_v4
                ),
                linkText
            )
        } else {
            context.getString(
                chooseByGrayProduct(
                    context,
                    R.string.user_statement_second_description_v3_v1,
                    R.string.user_statement_second_description_v4
                ),
                linkText
            )
        }

        val spans: MutableList<String> = ArrayList()
        val listeners: MutableList<StatementActionListener> = ArrayList()
        spans.add(linkText)
        listeners.add(CustomizeCallbackAdapter(callback))

        return buildClickableSpans(context, descriptionText, spans, listeners)
    }

    /**
     * Pending only in China, when the stored detection flag is still false (its default) and AI
     * voice detection is supported.
     */
    private fun isAiVoiceCallDetectPending(context: Context): Boolean {
        if (!FeatureOption.isChinaRegion()) {
            return false
        }
        val detectConfirmed = SharedPreferencesUtil.getValue(
            context,
            "ai_voice_call_detect_statement_state",
            false
        )
        return !detectConfirmed && FeatureOption.isAIVoiceDetectSupport
    }

    /**
     * Marks detection as handled, so shouldShowStatementDialog resets statement_state only once.
     */
    private fun setAiVoiceCallDetectState() {
        SharedPreferencesUtil.putValue(
            FeatureOption.appContextValue,
            "ai_voice_call_detect_statement_state",
            true,
            true
        )
    }

    /**
     * A null context logs a warning and returns before the loading state is touched. China starts
     * an explicit activity through AppControlIntents with from_inner true. Elsewhere, newPrivacy
     * with personalized-service support uses the personalized policy action, and every other case
     * uses the boot registration statement page.
     */
    fun jumpPrivacyPage(context: Context?, newPrivacy: Boolean = false) {
        if (context == null) {
            PhoneManagerLog.warn(TAG, "jumpPrivacyPage failed! context is null")
            return
        }

        if (FeatureOption.isChinaRegion()) {
            val intent = Intent().apply {
                component = ComponentName(
                    "com.oplus.phonemanager",
                    "com.oplus.phonemanager.privacy.update.PrivacyPolicyActivityNew"
                )
                putExtra("from_inner", true)
            }
            AppControlIntents.startActivity(context, intent)
        } else {
            if (newPrivacy && AdHelper.isPersonalizedServiceSupported(context)) {
                try {
                    Intent("oplus.intent.action.PERSONALIZED_SERVICE_PERSONAL_INFO_PRIVACY_POLICY").apply {
                        setPackage("com.oplus.phonemanager")
                        putExtra("statement_intent_flag", STATEMENT_FLAG_FROM_SETTINGS)
                        // NEW_TASK lets startActivity succeed from a context that is not an
                        // activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(this)
                    }
                } catch (e: Exception) {
                    if (FeatureOption.isLegacyDeviceFlag()) {
                        val privacyIntent = Intent("android.settings.PRIVATE_POLICY").apply {
                            setPackage("com.android.settings")
                            putExtra("statement_intent_flag", STATEMENT_FLAG_FROM_SETTINGS)
                        }
                        context.startActivity(privacyIntent)
                    }
                }
            } else {
                try {
                    Intent("com.coloros.bootreg.activity.statementpage").apply {
                        setPackage("com.coloros.bootreg")
                        putExtra("statement_intent_flag", STATEMENT_FLAG_FROM_SETTINGS)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(this)
                    }
                } catch (e: Exception) {
                    if (FeatureOption.isLegacyDeviceFlag()) {
                        val privacyIntent = Intent("android.settings.PRIVATE_POLICY").apply {
                            setPackage("com.android.settings")
                            putExtra("statement_intent_flag", STATEMENT_FLAG_FROM_SETTINGS)
                        }
                        context.startActivity(privacyIntent)
                    }
                }
            }
        }
        // Every path that reaches here, including a caught start failure, clears the loading flag
        // and records the context's identity hash in loadedIds.
        DataInjectorUtils.loadingState.value = false
        DataInjectorUtils.loadedIds.add(System.identityHashCode(context))
    }

    /**
     * Opens the third-party sharing list through an explicit component, then updates
     * DataInjectorUtils the same way jumpPrivacyPage does.
     */
    @JvmStatic
    fun jumpThirdPartyInfo(context: Context) {
        val intent = Intent().apply {
            component = ComponentName(
                "com.oplus.phonemanager", "com.oplus.phonemanager.privacy.ThirdPartyInfoActivityNew"
            )
        }
        AppControlIntents.startActivity(context, intent)
        DataInjectorUtils.loadingState.value = false
        DataInjectorUtils.loadedIds.add(System.identityHashCode(context))
    }

    /**
     * Opens the user agreement through an explicit component, with the same DataInjectorUtils
     * update afterwards.
     */
    fun jumpUserAgreement(context: Context) {
        val intent = Intent().apply {
            component = ComponentName(
                "com.oplus.phonemanager", "com.oplus.phonemanager.privacy.UserAgreementActivity"
            )
        }
        AppControlIntents.startActivity(context, intent)
        DataInjectorUtils.loadingState.value = false
        DataInjectorUtils.loadedIds.add(System.identityHashCode(context))
    }

    /**
     * Returns grayResId when GrayProductFeature reports gray product V1 support, and normalResId
     * otherwise.
     */
    private fun chooseByGrayProduct(context: Context, normalResId: Int, grayResId: Int): Int {
        return if (GrayProductFeature.isGrayProductV1Support(context)) {
            grayResId
        } else normalResId
    }

    /**
     * Returns the same string resource as getConfirmOkText.
     */
    private fun getConfirmOkString(context: Context): String {
        val resId = R.string.statements_confirm_ok
        return context.getString(resId)
    }

    @JvmStatic
    fun setAdNprFunctionState(state: Boolean) {
        SharedPreferencesUtil.put(FeatureOption.appContextValue, "ad_npr_function_state", state
        )
    }

    /**
     * Reads true when ad_npr_function_state was never written.
     */
    @JvmStatic
    val isAdNprFunctionOn: Boolean
        get() = SharedPreferencesUtil.getValue(
            FeatureOption.appContextValue,
            "ad_npr_function_state",
            true
        )

    @JvmStatic
    fun setAdNprShowOldPrivacy(isShowOldPrivacy: Boolean) {
        SharedPreferencesUtil.put(
            FeatureOption.appContextValue,
            "ad_npr_show_old_privacy",
            isShowOldPrivacy
        )
    }

    /**
     * Reads false when ad_npr_show_old_privacy was never written.
     */
    @JvmStatic
    val isOldPrivacyShown: Boolean
        get() = SharedPreferencesUtil.getValue(
            FeatureOption.appContextValue,
            "ad_npr_show_old_privacy",
            false
        )

    /**
     * Sent as the statement_intent_flag extra in every privacy intent that jumpPrivacyPage starts
     * outside China.
     */
    private const val STATEMENT_FLAG_FROM_SETTINGS = 0x2

    /**
     * Run when a link built by buildClickableSpans is clicked; each listener class here calls one
     * jump method.
     */
    interface StatementActionListener {
        fun onAction()
    }

    /**
     * Callback for the basic-function link in the full-page statement; CustomizeCallbackAdapter
     * turns it into a StatementActionListener.
     */
    interface StatementCallback {
        fun onAction()
    }
}
