/*
 * Provides a China-region entry card for the privacy center, available only when the privacy
 * center activity exists and the device reports the privacy_center feature. execute first posts a
 * "checking" summary through stateHolder. It then asks a content provider for a risk count on a
 * background scope and posts the resulting summary from the main dispatcher. When risks exist, the
 * card switches to an accent-coloured, expanded plural summary. reportClick opens the privacy
 * center home screen and marks entry 18 as selected in the shared summary view model.
 */
package com.oplus.phonemanager.newrequest.entry.entryinfo

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanCardItem
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PrivacyCenterInfo : CleanCardItem() {

    companion object {
        private const val TAG = "PrivacyCenterInfo"
        private const val PRIVACY_CENTER_ACTION = "content://com.oplusos.provider.PrivacyCenterProvider"
        private const val PRIVACY_CENTER_COMPONENT_NAME = "com.oplus.securitypermission"
        private const val GET_PRIVACY_RISK_METHOD = "getPrivacyRisk"
        private const val GET_RISK_COUNTS_KEY = "riskNums"
    }

    /**
     * Evaluated on first access only, then cached for the life of this object.
     */
    private val displaySupport by lazy {
        OplusFeatureConfigManager.getInstance()
            .hasFeature("oplus.software.privacy_center")
    }

    /**
     * Each execute call launches a new query in this scope.
     */
    private  val scope = CoroutineScope(DispatcherProvider.background())

    private val providerUri = Uri.parse(PRIVACY_CENTER_ACTION)

    override fun getType(): Int {
        return R.drawable.ic_privacy_center
    }

    override fun getTitle(): String {
        return AppContext.context.getString(R.string.check_privacy_center_resuming)
    }

    override fun isAvailable(context: Context?): Boolean {
        if (!FeatureOption.isChinaRegion()) {
            return false
        }
        // With a null context there is no lookup and nothing is thrown, so availability then rests
        // on the feature flag alone.
        val pm = context?.packageManager
        try {
            val component = ComponentName(PRIVACY_CENTER_COMPONENT_NAME,
                "com.oplusos.securitypermission.privacycenter.PrivacyCenterActivity"
            )
            // getActivityInfo throws when the component is absent, and any throwable makes the
            // card unavailable.
            pm?.getActivityInfo(component, 0)
        } catch (e: Throwable) {
            return false
        }
       return isDisplaySupported()
    }

    override fun getOrder(): Int {
        return 18
    }

    override fun execute(context: Context?) {
        // The "checking" placeholder is shown first. The provider query runs in scope. The summary
        // update is then launched on DispatcherProvider.main() as a child of that coroutine, after the count is
        // known.
        val appContext = BaseApplication.resolveAppContext(context)
        updateEntrySummary(appContext)
        var riskCounts = 0
        scope.launch {
            riskCounts = queryRiskCount(appContext)
            launch(DispatcherProvider.main()) {
                updateRiskSummary(riskCounts, appContext)
            }
        }
    }

    private fun isDisplaySupported(): Boolean {
        return displaySupport
    }

    /**
     * Calls the provider method getPrivacyRisk and reads riskNums from the returned Bundle. A null
     * resolver, a null Bundle, an IllegalArgumentException or a SecurityException all give 0, and
     * Bundle.getInt also gives 0 when the key is missing.
     */
    private fun queryRiskCount(context: Context): Int {
        val result = try {
            context.contentResolver?.call(providerUri, GET_PRIVACY_RISK_METHOD, null, null)
        } catch (e: IllegalArgumentException) {
            PhoneManagerLog.error(TAG, "IllegalArgumentException : $e")
            null
        } catch (e: SecurityException) {
            PhoneManagerLog.error(TAG, "SecurityException : $e")
            null
        }
        return result?.getInt(GET_RISK_COUNTS_KEY) ?: 0
    }

    private fun updateEntrySummary(context: Context) {
        // The placeholder is set only while target is still null, so a summary from an earlier
        // query stays until the new count replaces it.
        val uiState = stateHolder.value ?: return
        if (uiState.target != null) {
            return
        }
        uiState.target = AppContext.context.getString(R.string.checking)
        uiState.titleRes = R.color.underline_tab_item_text_color
        isExpanded = false
        stateHolder.postValue(uiState)
    }

    /**
     * Example: with riskCounts 3, the plural form for 3 is chosen and formatted with the count and
     * the accent colour int, and the card expands. A count of 0, or a negative count, restores the
     * collapsed "checking" text.
     */
    fun updateRiskSummary(riskCounts: Int, context: Context) {
        val uiState = stateHolder.value ?: return
        if (riskCounts > 0) {
            uiState.titleRes = R.color.color_accent_default_other
            uiState.target = context.resources.getQuantityString(
                R.plurals.privacy_check_result,
                riskCounts, riskCounts,
                context.resources.getColor(R.color.color_accent_default_other, null))
            uiState.fontFamily = "sans-serif-medium"
            isExpanded = true
        } else {
            uiState.target = AppContext.context.getString(R.string.checking)
            uiState.titleRes = R.color.underline_tab_item_text_color
            isExpanded = false
        }
        stateHolder.postValue(uiState)
    }

    override fun isDismissible(): Boolean {
        return true
    }

    override fun reportClick(context: Context) {
        // A false isRefreshNeeded means the click came too quickly, so nothing is opened or
        // reported.
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug(TAG, "entry return because of click too quick!")
            return;
        }
        markShown()

        // If the privacy center activity is missing, the error is logged and the click is still
        // reported below.
        try {
            val intent = Intent("com.oplus.safe.permission.AppPrivacyCenterHome").apply {
                `package` = PRIVACY_CENTER_COMPONENT_NAME
                putExtra("adapt_back_icon", true)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.error(TAG, "exception : $e")
        }
        super.reportClick(context)

        // If no EntryInfoViewModel is registered under main_entry_summary, the method stops after
        // reporting.
        val entryInfoViewModel = DataInjectorUtils.getSharedVm("main_entry_summary")
            as? EntryInfoViewModel ?: return
        // 18 matches getOrder. It is posted as the selected entry, and a pending paused id equal
        // to 18 is cleared to 0.
        entryInfoViewModel.selectEntryUniqueId.postValue(18)
        if (entryInfoViewModel.pausedEntryUniqueId.value == 18) {
            entryInfoViewModel.pausedEntryUniqueId.postValue(0)
        }
    }

    override fun getKey(): String {
        return "ENTRY_privacy_center";
    }
}
