/*
 * Defines the secure payment entry. It is shown when com.oplus.securepay is installed and enabled,
 * unless the user is the owner on a device with the enterprise multi-user feature. execute styles
 * the summary to match the payment switch. reportClick picks either the embedded or the standalone
 * launch action. The embedded path marks entry 7 as selected in the shared view model; the
 * standalone path adds NEW_TASK on API 32 and up.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import android.os.Build

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.isEmbeddingRegistered
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel

class SecurePayEntryInfo : CleanCardItem() {

    /**
     * Both conditions are needed: embedding must be registered and the device must support the
     * embedding action.
     */
    private fun isSecurePayEmbedded(context: Context): Boolean {
        if (!isEmbeddingRegistered()) {
            return false
        }
        return AppControlIntents.isActionSupported(context, "oplus.intent.action.SECURE_PAY_EMBEDDING")
    }

    private fun hasMultiUserFeature(context: Context): Boolean {
        return context.packageManager.hasSystemFeature("oppo.enterprise.function.multiuser")
    }

    override fun getTitle(): String = BaseApplication.appContext.getString(R.string.pay_title)

    override fun getOrder(): Int = 7

    override fun isAvailable(context: Context): Boolean {
        // Examples: a non-owner always passes this part; an owner passes only when the multi-user
        // feature is absent.
        val avail =
            PackageUtils.isPackageInstalled(context, "com.oplus.securepay") &&
                    PackageUtils.isPackageEnabled(context, "com.oplus.securepay") &&
                    (!FeatureChecker.isOwner() || !hasMultiUserFeature(context))
        return avail
    }

    override fun execute(context: Context) {
        val summaryStyle =
            stateHolder.value

        // Does nothing until stateHolder holds a value.
        if (summaryStyle != null) {
            var summaryString =
                BaseApplication.appContext.getString(R.string.sp_home_description)
            var summaryRedId = R.color.summary_text_green_color
            val isSecurePayDisabled: Boolean = isSecurePayDisabled()
            // Switch off: disabled text, abnormal colour and a medium font. Switch on: normal
            // text, green colour and a regular font.
            if (isSecurePayDisabled) {
                summaryString =
                    BaseApplication.appContext.getString(R.string.sp_home_description_disabled)
                summaryRedId = R.color.scan_description_abnormal_color
                summaryStyle.fontFamily = "sans-serif-medium"
            } else {
                summaryStyle.fontFamily = "sans-serif-regular"
            }

            // isExpanded records the disabled state, and font and colour follow that state.
            // Comparing it therefore catches a style change even when the text matches. For
            // example, turning the switch off changes the text and flips isExpanded from false to
            // true, which triggers one post.
            if (summaryString != summaryStyle.target || this.isExpanded != isSecurePayDisabled) {
                summaryStyle.target = summaryString
                summaryStyle.titleRes = summaryRedId
                this.isExpanded = isSecurePayDisabled
                stateHolder.postValue(summaryStyle)
            }
        }
    }

    /**
     * Reads the switch through the application context, so the result does not depend on the
     * caller's context.
     */
    fun isSecurePayDisabled(): Boolean {
        return !FeatureOption.isSecurePaySwitchOn(BaseApplication.appContext)
    }

    override fun getKey(): String = "ENTRY_payment"

    override fun getType(): Int {
            // Shows the refresh icon while isLoading is true.
            return if (isLoading) {
                R.drawable.home_entry_refresh_icon
            } else
                R.drawable.pay_recommendation_card_icon
        }

    override fun isDismissible(): Boolean = true

    override fun reportClick(context: Context) {
        if (!isRefreshNeeded) {
            PhoneManagerLog.info(
                "SecurePayEntryInfo",
                "entry return because of click too quick!"
            )
            return
        }

        markShown()
        super.reportClick(context)
        val isSecurePayEmbedded: Boolean = isSecurePayEmbedded(context)
        // The embedded action is used only when isSecurePayEmbedded confirmed both registration
        // and action support.
        val action =
            if (isSecurePayEmbedded) "oplus.intent.action.SECURE_PAY_EMBEDDING" else "oplus.intent.action.SECURE_PAY"
        val launchIntent = Intent(action).apply {
            setPackage("com.oplus.securepay")
            putExtra("navigate_parent_package", context.packageName)
            putExtra("navigate_title_id", R.string.match_security_card_title)
            putExtra("entry_source", PageTracker.getEntrySource())
            putExtra("entrance", 1)
            putExtra("adapt_back_icon", true)
            // Assignment replaces any earlier flags with CLEAR_TOP; NEW_TASK is OR-ed in later
            // where needed.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        if (isSecurePayEmbedded) {
            val viewModel = DataInjectorUtils
                .getSharedVm("main_entry_summary") as? EntryInfoViewModel

            // Marks this entry (id 7) as selected. If it was the paused entry, the paused id is
            // reset to 0.
            viewModel?.selectEntryUniqueId?.postValue(7)
            if (viewModel?.pausedEntryUniqueId?.value == 7) {
                viewModel.pausedEntryUniqueId.postValue(0)
            }
        } else {
            // S_V2 is API level 32. NEW_TASK is added on top of CLEAR_TOP only on the standalone
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                launchIntent.flags =
                    launchIntent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
        // No exception is caught here; failure handling is left to
        // AppControlIntents.startActivity.
        AppControlIntents.startActivity(context, launchIntent)
    }

    companion object {
    }
}
