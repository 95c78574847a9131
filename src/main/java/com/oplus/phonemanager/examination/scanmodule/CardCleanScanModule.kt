/*
 * Builds the clear card examination item and lets the user add a clear card from it. The module's
 * scan creates one CardCleanItem and sets its icon, subtitle, category and texts from
 * needOptimize. The item's own scan, which prepare also runs, recomputes the same state later from
 * the outer needOptimize. createDisplay asks ClearCardHelper to add a card and passes the item as
 * its CompletionCallback, so onComplete can report priority 11 to ManualItemDoneNotifier. initInfo
 * enables the module only when FeatureOption.isAllExpRegion() is true and the clear card is
 * supported.
 */
package com.oplus.phonemanager.examination.scanmodule

import com.oplus.phonemanager.R
import android.app.Activity
import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ManualItemDoneNotifier
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState
import com.avast.android.sdk.antivirus.partner.obfuscated.CompletionCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearCardHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.SwitchFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

class CardCleanScanModule : ScanModule() {
    /**
     * Inner so that scan can call the outer module's needOptimize. It also implements
     * CompletionCallback so it can pass itself to ClearCardHelper.addClearCard in createDisplay.
     */
    inner class CardCleanItem : SwitchFeature(), CompletionCallback {
        override fun onComplete() {
            PhoneManagerLog.debug(TAG, "onAddSuccess")
            // Passes the same value 11 that getPriority returns, so the notification carries this
            // item's priority.
            ManualItemDoneNotifier.getInstance().notifyDone(getPriority())
        }

        override fun getTypeName(): String {
            return KEY_CLEAN_CARD
        }

        override fun getPriority(): Int {
            return 11
        }

        override fun scan(context: Context) {
            // Enabled is set first because the branch below reads isEnabled() to choose the texts.
            // These texts must stay in step with the module-level scan, which builds the same two
            // cases.
            setEnabled(this@CardCleanScanModule.needOptimize(context))
            PhoneManagerLog.debug(TAG, "refresh needOptimize = ${isEnabled()}")
            if (isEnabled()) {
                setTitle(context.getString(R.string.examination_item_has_card))
                setName(context.getString(R.string.need_add_card_clean_task))
                setDescription(context.getString(R.string.examination_item_has_card_des))
            } else {
                setTitle(context.getString(R.string.examination_item_no_card))
                // With no work to suggest, the name is left empty and only the title and
                // description are shown.
                setName("")
                setDescription(context.getString(R.string.examination_item_no_card))
            }
        }

        override fun createDisplay(context: Context): ItemState {
            PhoneManagerLog.debug(TAG, "manualOptimization")
            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException here. Passing this as the callback is what later triggers
            // onComplete.
            ClearCardHelper.addClearCard(context as Activity, false, null, this, null, 4)
            val state = ItemState()
            // The position 22 and level 10 come from the companion constants, and the item starts
            // unselected.
            state.position = POSITION_OID_CHECK
            state.selected = false
            state.enabled = true
            state.height = 0
            state.width = 5
            state.level = LEVEL_CARD_CLEAN
            return state
        }

        override fun prepare(context: Context?) {
            // super.prepare runs first. A rescan follows only for a non-null context; with null,
            // the existing texts and enabled state are left as they were.
            super.prepare(context)
            context?.let {
                scan(it)
            }
        }
    }

    override fun initInfo(info: RetryConfig) {
        info.timeout = SCAN_TIMEOUT
        info.priority = R.string.examination_card_clean_scanning
        // Both checks must pass. The support check here uses AppContext.context, not a context
        // passed by the caller.
        info.enabled = (FeatureOption.isAllExpRegion()
                && ClearCardHelper.isClearCardSupported(AppContext.context))
    }

    override fun getItemGroup(): Int {
        return ACTION_GROUP_CARD_CLEAN
    }

    override fun scan(context: Context): MutableList<ItemModel> {
        // Each call returns a list holding exactly one item, built whether or not optimisation is
        // needed.
        val list: MutableList<ItemModel> = ArrayList()
        val needOptimize = needOptimize(context)
        PhoneManagerLog.debug(TAG, "scan needOptimize = $needOptimize")
        val item = CardCleanItem()
        item.setIconRes(R.drawable.util_list_item_sdcard)
        item.setDescription2(context.getString(R.string.examination_item_subtitle_more))
        item.setCategory(getItemGroup())
        // The item is enabled only when needOptimize is true, that is, when the card is supported
        // and the card count is 0.
        item.setEnabled(needOptimize)
        if (needOptimize) {
            item.setTitle(context.getString(R.string.examination_item_has_card))
            item.setName(context.getString(R.string.need_add_card_clean_task))
            item.setDescription(context.getString(R.string.examination_item_has_card_des))
        } else {
            item.setTitle(context.getString(R.string.examination_item_no_card))
            item.setName("")
            item.setDescription(context.getString(R.string.examination_item_no_card))
        }
        list.add(item)
        return list
    }

    override fun needOptimize(context: Context): Boolean {
        // This is true only when the clear card is supported and no card is added yet. Any other
        // count means no optimisation.
        return ClearCardHelper.isClearCardSupported(context) && (ClearCardHelper.getClearCardCount(context) == 0)
    }

    companion object {
        private const val TAG = "CardCleanScanModule"

        private const val KEY_CLEAN_CARD = "manual_optimize_goto_card_clean"

        /**
         * The same value is returned by getItemGroup and stored as the item's category in scan.
         */
        private const val ACTION_GROUP_CARD_CLEAN = 10

        private const val LEVEL_CARD_CLEAN = 10

        /**
         * Timeout and position both equal 22 but are separate constants, so either can change
         * alone.
         */
        private const val SCAN_TIMEOUT = 22

        private const val POSITION_OID_CHECK = 22
    }
}
