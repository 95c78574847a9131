/*
 * Describes the super-computing clean-card entry. Its title follows the Android version, and it is
 * available only when the smart engine feature is enabled. execute marks its state as finished. A
 * click opens the landing activity and updates the shared entry view model, where the entry is
 * identified by its order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel

class SuperComputingEntry: CleanCardItem() {
    override fun getTitle(): String {
            return if (FeatureOption.isAndroid14OrAbove()) AppContext.context.getString(R.string.smart_engine_title_superview)
            else AppContext.context.getString(R.string.smart_engine_title)
        }
    /**
     * The order also serves as this entry's unique id in EntryInfoViewModel.
     */
    override fun getOrder(): Int = 6
    override fun getType(): Int = R.drawable.entry2_paw

    override fun isAvailable(context: Context?): Boolean {
        return isSmartEngineFeatureEnabled(context)
    }

    override fun execute(context: Context?) {
        val entry = stateHolder.value ?: return
        val finishText = AppContext.context.getString(R.string.smart_engine_card_text_default_finish)
        // Posting only on change avoids redundant observer updates once the entry is already
        // finished.
        if (finishText != entry.target) {
            entry.target = finishText
            entry.titleRes = R.color.smart_engine_title_text_color_default
            stateHolder.postValue(entry)
        }
    }

    override fun isDismissible() = true

    override fun getKey(): String {
        return "ENTRY_supercomputing"
    }

    override fun reportClick(context: Context) {
        // Clicks are dropped while isRefreshNeeded is false, which the log describes as a guard
        // against quick repeats.
        if (isRefreshNeeded.not()) {
            PhoneManagerLog.debug(TAG, "entry return because of click too quick!")
            return
        }
        super.reportClick(context)
        markShown()
        // Only ActivityNotFoundException is caught and logged, so the view model update below
        // still runs after it.
        try {
            Intent("oplus.intent.action.LANDING_SUPERCOMPUTING_ACTIVITY").apply {
                component = ComponentName(context.packageName, "com.oplus.phonemanager.idleoptimize.landing.SuperComputingEntryActivity")
                putExtra("from_entrance", "from_phone_manager")
                context.startActivity(this)
            }
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.error(TAG, "[entry] error: $e")
        }
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)
            ?.also {
            it.selectEntryUniqueId.postValue(order)
            val entryId = it.pausedEntryUniqueId.value
            // The paused id is cleared to 0 only if this entry was the paused one.
            if (entryId == order) {
                it.pausedEntryUniqueId.postValue(0)
            }
        }
    }

    companion object {
        private const val TAG = "SuperComputingInfo"
    }
}
