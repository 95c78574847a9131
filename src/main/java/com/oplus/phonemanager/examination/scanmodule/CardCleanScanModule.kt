package com.oplus.phonemanager.examination.scanmodule

import android.app.Activity
import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.l35
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemState
import com.avast.android.sdk.antivirus.partner.obfuscated.nm2
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.sc0
import com.avast.android.sdk.antivirus.partner.obfuscated.sj3
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import com.avast.android.sdk.antivirus.partner.obfuscated.z25
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

class CardCleanScanModule : ScanModule() {
    inner class CardCleanItem : sj3(), nm2 {
        override fun a() {
            Logger9.debug(TAG, "onAddSuccess")
            l35.a.a().j(i())
        }

        override fun C(): String {
            return KEY_CLEAN_CARD
        }

        override fun i(): Int {
            return 11
        }

        override fun p(context: Context) {
            // The state is re-read through the outer module's needOptimize, so the texts below
            // must stay in step with the matching branches in scan().
            w(this@CardCleanScanModule.needOptimize(context))
            Logger9.debug(TAG, "refresh needOptimize = ${n()}")
            if (n()) {
                A(context.getString(R.string.examination_item_has_card))
                I(context.getString(R.string.need_add_card_clean_task))
                x(context.getString(R.string.examination_item_has_card_des))
            } else {
                A(context.getString(R.string.examination_item_no_card))
                // The summary is cleared to an empty string rather than left holding the "add
                // task" prompt from an earlier refresh.
                I("")
                x(context.getString(R.string.examination_item_no_card))
            }
        }

        override fun E(context: Context): ItemState {
            Logger9.debug(TAG, "manualOptimization")
            // The context is cast to Activity, so calling this with any other Context throws
            // ClassCastException.
            sc0.g(context as Activity, false, null, this, null, 4)
            val state = ItemState()
            state.position = POSITION_OID_CHECK
            state.selected = false
            state.enabled = true
            state.height = 0
            state.width = 5
            state.level = LEVEL_CARD_CLEAN
            return state
        }

        override fun q(context: Context?) {
            super.q(context)
            // A null context still runs super.q, but the texts are left as they were.
            context?.let {
                p(it)
            }
        }
    }

    override fun initInfo(info: RetryConfig) {
        info.timeout = SCAN_TIMEOUT
        info.priority = R.string.examination_card_clean_scanning
        info.enabled = (FeatureOption.isAllExpRegion()
                && sc0.z(AppContext.context))
    }

    override fun getItemGroup(): Int {
        return ACTION_GROUP_CARD_CLEAN
    }

    override fun scan(context: Context): MutableList<z25> {
        val list: MutableList<z25> = ArrayList()
        val needOptimize = needOptimize(context)
        Logger9.debug(TAG, "scan needOptimize = $needOptimize")
        val item = CardCleanItem()
        item.v(R.drawable.util_list_item_sdcard)
        item.F(context.getString(R.string.examination_item_subtitle_more))
        item.u(getItemGroup())
        item.w(needOptimize)
        if (needOptimize) {
            item.A(context.getString(R.string.examination_item_has_card))
            item.I(context.getString(R.string.need_add_card_clean_task))
            item.x(context.getString(R.string.examination_item_has_card_des))
        } else {
            item.A(context.getString(R.string.examination_item_no_card))
            item.I("")
            item.x(context.getString(R.string.examination_item_no_card))
        }
        list.add(item)
        return list
    }

    override fun needOptimize(context: Context): Boolean {
        // This is true only when sc0.z(context) holds and sc0.s(context) returns exactly 0. Any
        // other count means no optimisation.
        return sc0.z(context) && (sc0.s(context) == 0)
    }

    companion object {
        private const val TAG = "CardCleanScanModule"

        private const val KEY_CLEAN_CARD = "manual_optimize_goto_card_clean"

        private const val ACTION_GROUP_CARD_CLEAN = 10

        private const val LEVEL_CARD_CLEAN = 10

        /**
         * SCAN_TIMEOUT and POSITION_OID_CHECK share the value 22, and ACTION_GROUP_CARD_CLEAN and
         * LEVEL_CARD_CLEAN share 10. Each is independent, so changing one leaves the other alone.
         */
        private const val SCAN_TIMEOUT = 22

        private const val POSITION_OID_CHECK = 22
    }
}
