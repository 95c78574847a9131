/*
 * Offers one scan item that suggests pinning the system acceleration shortcut through
 * SystemAccelerationShortcutManager, and pins it when the item is acted on. initInfo gates
 * availability on region and pin support. needOptimize additionally excludes devices with the
 * legacy flag and devices where the shortcut already exists. scan builds the item once, and the
 * inner item's scan and prepare recompute the same enabled state and texts later.
 */
package com.oplus.phonemanager.examination.scanmodule

import android.app.Activity
import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule
import com.oplus.phonemanager.common.utils.SystemAccelerationShortcutManager
import java.util.ArrayList

class SystemAccelerationShortCutScanModule : ScanModule() {

    override fun getItemGroup() = 10

    /**
     * Availability depends only on region and pin support. It checks neither the legacy flag nor
     * whether the shortcut exists, so the module can be enabled while its item shows the added
     * state.
     */
    override fun initInfo(info: RetryConfig) {
        info.timeout = 26
        info.priority = R.string.system_acceleration_pin_shortcut_label
        info.enabled = FeatureOption.isAllExpRegion() &&
                SystemAccelerationShortcutManager.isPinShortcutSupported(AppContext.context)
    }

    /**
     * Example: with the legacy flag set, this is false even if the shortcut is missing. Otherwise
     * it is true only inside the region with the shortcut not yet added. Shortcut state is read
     * from AppContext, not from the passed context.
     */
    override fun needOptimize(context: Context): Boolean {
        return !FeatureOption.isLegacyDeviceFlag() && FeatureOption.isAllExpRegion() &&
                !SystemAccelerationShortcutManager.isShortcutAdded(AppContext.context)
    }

    override fun scan(context: Context): List<ItemModel> {
        val list = ArrayList<ItemModel>()
        val needOptimize = needOptimize(context)
        PhoneManagerLog.info(TAG, "scan needOptimize = $needOptimize")
        // An inner class, so the item can call this module's needOptimize when it refreshes.
        val item = SystemAccelerationOptimizeItem()
        item.iconRes = R.drawable.ic_system_acceleration_pin_shortcut
        item.description2 = context.getString(R.string.scan_item_not_updated)
        item.category = getItemGroup()
        item.isEnabled = needOptimize
        // When optimization is not needed, the "added" string serves as both title and
        // description, and the name is left empty.
        if (needOptimize) {
            item.title = context.getString(R.string.system_acceleration_pin_shortcut_title)
            item.name = context.getString(R.string.system_acceleration_pin_shortcut_name)
            item.description = context.getString(R.string.system_acceleration_pin_shortcut_summary)
        } else {
            item.title = context.getString(R.string.system_acceleration_pin_shortcut_added)
            item.name = ""
            item.description = context.getString(R.string.system_acceleration_pin_shortcut_added)
        }
        list.add(item)
        return list
    }

    companion object {
        private const val TAG = "SystemAccelerationShortCutScanModule"
        /**
         * Source value that createDisplay passes to addShortcut.
         */
        private const val SOURCE_SHORT_CUT = 0
    }

    inner class SystemAccelerationOptimizeItem : SwitchFeature() {
        override fun getTypeName() = "manual_optimize_goto_short_system_acceleration"

        /**
         * Re-evaluates needOptimize on every call, so after pinning, the next refresh shows the
         * added texts.
         */
        override fun scan(context: Context) {
            isEnabled = needOptimize(context)
            PhoneManagerLog.info(TAG, "refresh needOptimize = $isEnabled")
            if (isEnabled) {
                title = context.getString(R.string.system_acceleration_pin_shortcut_title)
                name = context.getString(R.string.system_acceleration_pin_shortcut_name)
                description = context.getString(R.string.system_acceleration_pin_shortcut_summary)
            } else {
                title = context.getString(R.string.system_acceleration_pin_shortcut_added)
                name = ""
                description = context.getString(R.string.system_acceleration_pin_shortcut_added)
            }
        }

        /**
         * Runs the superclass preparation first, then syncs the texts with the current shortcut
         * state. A null context leaves them unchanged.
         */
        override fun prepare(context: Context?) {
            super.prepare(context)
            if (context != null) {
                scan(context)
            }
        }

        override fun getPriority() = 9

        /**
         * The context must be an Activity, or the cast throws. The shortcut is requested with
         * SOURCE_SHORT_CUT, and the returned ItemState is fixed whatever the outcome of the
         * request.
         */
        override fun createDisplay(context: Context): ItemState {
            PhoneManagerLog.info(TAG, "manualOptimization")
            SystemAccelerationShortcutManager.addShortcut(context as Activity, SOURCE_SHORT_CUT)
            val optimizeState = ItemState()
            optimizeState.position = 26
            optimizeState.selected = false
            optimizeState.enabled = true
            optimizeState.height = 0
            optimizeState.width = 5
            optimizeState.level = 10
            return optimizeState
        }
    }
}
