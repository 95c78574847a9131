/*
 * Offers one scan item that suggests adding a pinned shortcut through ShortcutHelper, and adds
 * that shortcut when the item is acted on. initInfo decides whether the module is available at
 * all, and needOptimize decides whether the item is actionable. scan builds the item once; the
 * inner item's scan repeats the same text choice when it is refreshed or prepared.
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
import com.avast.android.sdk.antivirus.partner.obfuscated.ShortcutHelper
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule
import java.util.ArrayList

class ShortCleanScanModule : ScanModule() {

    override fun getItemGroup() = 10

    override fun initInfo(info: RetryConfig) {
        info.timeout = 25
        info.priority = R.string.shortcut_clean_scan_module_title
        // The module is enabled where pinning is supported and the clear shortcut's status is
        // positive or it is not added. Both this and needOptimize check AppContext, not the context
        // passed in.
        info.enabled = FeatureOption.isAllExpRegion() &&
                ShortcutHelper.isPinShortcutSupported(AppContext.context) &&
                (ShortcutHelper.getShortcutStatus(AppContext.context) > 0 || !ShortcutHelper.isShortcutAdded(AppContext.context))
    }

    /**
     * Requires the shortcut to be missing, which makes the status clause always true whenever it
     * is reached. Example: not added (in region) gives true, and added gives false whatever
     * getShortcutStatus returns.
     */
    override fun needOptimize(context: Context): Boolean {
        return FeatureOption.isAllExpRegion() &&
                !ShortcutHelper.isShortcutAdded(AppContext.context) &&
                (ShortcutHelper.getShortcutStatus(AppContext.context) > 0 || !ShortcutHelper.isShortcutAdded(AppContext.context))
    }

    override fun scan(context: Context): List<ItemModel> {
        val list = ArrayList<ItemModel>()
        val needOptimize = needOptimize(context)
        PhoneManagerLog.info(TAG, "scan needOptimize = $needOptimize")
        // An inner class, so the item keeps a reference to this module and calls its needOptimize
        // on refresh.
        val item = ShortCleanOptimizeItem()
        item.iconRes = R.drawable.ic_shortcut_clean_scan_item
        item.description2 = context.getString(R.string.scan_item_not_updated)
        item.category = getItemGroup()
        item.isEnabled = needOptimize
        // The enabled branch asks the user to add the shortcut. The other branch uses the same
        // "added" string for title and description and leaves the name empty.
        if (needOptimize) {
            item.title = context.getString(R.string.shortcut_add_title)
            item.name = context.getString(R.string.home_shortcut_name)
            item.description = context.getString(R.string.shortcut_add_summary)
        } else {
            item.title = context.getString(R.string.shortcut_add_added)
            item.name = ""
            item.description = context.getString(R.string.shortcut_add_added)
        }
        list.add(item)
        return list
    }

    companion object {
        private const val TAG = "ShortcutScanModule"
    }

    inner class ShortCleanOptimizeItem : SwitchFeature() {
        override fun getTypeName() = "manual_optimize_goto_short_clean"

        /**
         * Recomputes the state from needOptimize each time, so the item switches to the added
         * texts once the shortcut exists.
         */
        override fun scan(context: Context) {
            isEnabled = needOptimize(context)
            PhoneManagerLog.info(TAG, "refresh needOptimize = $isEnabled")
            if (isEnabled) {
                title = context.getString(R.string.shortcut_add_title)
                name = context.getString(R.string.home_shortcut_name)
                description = context.getString(R.string.shortcut_add_summary)
            } else {
                title = context.getString(R.string.shortcut_add_added)
                name = ""
                description = context.getString(R.string.shortcut_add_added)
            }
        }

        /**
         * After the superclass has prepared the item, the texts are refreshed against the current
         * shortcut state. A null context skips the refresh.
         */
        override fun prepare(context: Context?) {
            super.prepare(context)
            if (context != null) {
                scan(context)
            }
        }

        override fun getPriority() = 12

        /**
         * Requires an Activity context; the cast throws otherwise. The shortcut is requested
         * first, then a fixed ItemState is returned whose values do not depend on whether adding
         * succeeded.
         */
        override fun createDisplay(context: Context): ItemState {
            PhoneManagerLog.info(TAG, "manualOptimization")
            ShortcutHelper.addShortcut(context as Activity)
            val optimizeState = ItemState()
            optimizeState.position = 22
            optimizeState.selected = false
            optimizeState.enabled = true
            optimizeState.height = 0
            optimizeState.width = 5
            optimizeState.level = 10
            return optimizeState
        }
    }
}
