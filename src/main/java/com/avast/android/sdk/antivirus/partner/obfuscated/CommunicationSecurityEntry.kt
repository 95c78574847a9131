/*
 * Defines a dismissible main-page card for communication security. The card is available only when
 * at least two of four call-protection features are present, and a click opens
 * CommunicationSecurityActivity. isAvailable counts the supported features and returns as soon as
 * the count reaches two. reportClick ignores clicks that come too quickly, records the click and
 * shown state, launches the activity, and then updates the shared entry view model with this
 * entry's order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.communicationsecurity.CommunicationSecurityActivity

class CommunicationSecurityEntry : CleanCardItem() {

    companion object {
        private const val TAG = "CommunicationSecurityInfo"
        private const val COMMUNICATION_SECURITY_ACTIVITY =
            "oplus.intent.action.COMMUNICATION_SECURITY_ACTIVITY"
    }

    override fun getTitle(): String = AppContext.context.getString(R.string.communication_security_title)

    override fun getType(): Int = R.drawable.ic_communication_security

    override fun getOrder(): Int = 25

    override fun getKey(): String = "ENTRY_communication_security"

    override fun isDismissible(): Boolean = true

    /**
     * Scores one point each for call detection, AI voice detection, voice features and call
     * security support, and needs two. For example, call detection alone gives 1, then voice
     * features raise it to 2, so it returns true before call security is checked.
     */
    override fun isAvailable(context: Context?): Boolean {
        var callDetectSupport = (if (CallDetectSupport().isSupported(context)) 1 else 0) +
                (if (FeatureOption.isAIVoiceDetectSupport) 1 else 0)
        if (callDetectSupport >= 2) {
            return true
        }
        if (FeatureOption.hasVoiceFeatures()) {
            callDetectSupport++
        }
        if (callDetectSupport >= 2) {
            return true
        }
        return (callDetectSupport + if (!FeatureOption.isCallSecuritySupported()) 0 else 1) >= 2
    }

    override fun execute(context: Context?) {}

    override fun reportClick(context: Context) {
        // When isRefreshNeeded returns false, the click is dropped as logged, before anything is
        // reported or launched.
        if (!isRefreshNeeded()) {
            PhoneManagerLog.debug(TAG, "entry return because of click too quick!")
            return
        }
        super.reportClick(context)
        markShown()
        val intent = Intent(COMMUNICATION_SECURITY_ACTIVITY)
        intent.setComponent(ComponentName(context, CommunicationSecurityActivity::class.java))
        intent.putExtra("from", "main_page")
        AppControlIntents.startActivity(context, intent)

        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.apply {
            selectEntryUniqueId.value = order
            if (pausedEntryUniqueId.value == order) {
                pausedEntryUniqueId.value = 0
            }
        }
    }
}
