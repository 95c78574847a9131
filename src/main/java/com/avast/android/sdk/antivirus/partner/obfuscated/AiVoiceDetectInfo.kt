/*
 * Defines a card entry for AI voice detection. It supplies the key, title, order and icon, and
 * decides availability from feature flags and a holiday check. On click it opens the detection
 * settings activity and updates the shared summary view model. reportClick must pass the
 * isRefreshNeeded gate before any reporting, navigation or state change happens.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel

class AiVoiceDetectInfo : CleanCardItem() {

    companion object {
        private const val TAG = "AiVoiceDetectInfo"
        const val KEY = "ENTRY_ai_voice_detect"
    }

    override fun getKey(): String = KEY

    override fun getTitle(): String = AppContext.context.getString(R.string.ai_voice_detect_title)

    /**
     * The order value 26 doubles as this entry's id in the shared view model's selected and paused
     * fields.
     */
    override fun getOrder(): Int = 26

    override fun getType(): Int = R.drawable.ic_entry_ai_voice_detect

    override fun isAvailable(context: Context): Boolean {
        // Shown only when the AI voice feature is supported, no other voice features exist,
        // isBrandBusini is false and the holiday check returns false.
        val result = FeatureOption.isAIVoiceDetectSupport &&
            !FeatureOption.hasVoiceFeatures() &&
            !FeatureOption.isBrandBusini &&
            !CallDetectSupport().isHoliday(context)
        PhoneManagerLog.debug(TAG, "isShow: $result")
        return result
    }

    override fun execute(context: Context) {
    }

    override fun isDismissible(): Boolean = true

    override fun reportClick(context: Context) {
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug(TAG, "entry return because of click too quick!")
            return
        }
        super.reportClick(context)
        markShown()
        
        // Open the AI voice call detection settings page
        val intent = Intent().apply {
            component = ComponentName("com.oplus.phonemanager",
                "com.oplus.phonemanager.aivoicecalldetect.settings.AiVoiceCallDetectSettingsActivity")
            putExtra("from", "main_page")
        }
        AppControlIntents.startActivity(context, intent)

        // Select this entry in the shared summary view model and clear its paused marker
        val summaryHistoryVm = DataInjectorUtils.getSharedVm("main_entry_summary")
        if (summaryHistoryVm is EntryInfoViewModel) {
            summaryHistoryVm.selectEntryUniqueId.value = order
            val pausedId = summaryHistoryVm.pausedEntryUniqueId.value
            // Resets the paused marker to 0 only when it points at this entry, so another entry's
            // pause is left intact.
            if ((pausedId is Int) && (pausedId == order)) {
                summaryHistoryVm.pausedEntryUniqueId.value = 0
            }
        }
    }
}
