package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.WidgetsCleanHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

/**
 * Scan module that checks for widgets that can be cleaned.
 */
class WidgetsCleanScanModule : ScanModule() {

    companion object {
        private const val TAG = "WidgetsCleanScanModule"
    }

    override fun getItemGroup() = 10

    override fun initInfo(info: RetryConfig) {
        info.timeout = 28
        info.priority = R.string.key_widgets
        PhoneManagerLog.debug(TAG, "initInfo")
        // info.enabled decides whether this module is scanned at all and is fixed when the info is
        // initialised.
        info.enabled = WidgetsCleanHelper.isLauncherSupported()
        PhoneManagerLog.debug(TAG, "initInfo ${"mNeedScan=" + info.enabled}")
    }

    override fun offLoad(context: Context) {
        // No-op for WidgetsCleanScanModule
    }

    override fun onLoad(context: Context) {
        // No-op for WidgetsCleanScanModule
    }

    override fun addModule(module: ScanModule) {
        // WidgetsCleanScanModule does not support sub-modules
    }

    override fun needOptimize(context: Context): Boolean {
        val count = WidgetsCleanHelper.countCleanableWidgets()
        PhoneManagerLog.debug(TAG, "needOptimize: count=$count")
        // Zero or a negative count means nothing to clean.
        return count > 0
    }

    override fun scan(context: Context): List<ItemModel> {
        PhoneManagerLog.debug(TAG, "scan")
        val list = ArrayList<ItemModel>()
        val item = WidgetsCleanItem().apply {
            setName(context.getString(R.string.abnormal_optimization_widgets))
            setDescription2(context.getString(R.string.opt_result_manual_button_goto))
            setIconRes(R.drawable.item_detect_widget_icon)
            setCategory(getItemGroup())
            val isNeedOptimized = needOptimize(context)

            // needScan is set from the abnormal list, not from the count used by needOptimize. The two can
            // disagree, so the -5 below needs both a positive count and a non-empty list.
            if (WidgetsCleanHelper.finalAbnormalList.size > 0) {
                needScan = true
            }

            if (isNeedOptimized) {
                setTitle(context.getString(R.string.widgets_optimization))
                setDescription(context.getString(R.string.we_find_widgets))
                setEnabled(true)
                if (needScan) {
                    setRiskLevel(-5)
                }
            } else {
                setTitle(context.getString(R.string.widgets_no_need_optimized))
                setDescription(context.getString(R.string.widgets_no_need_optimized))
                setEnabled(false)
            }
        }
        list.add(item)
        return list
    }

    inner class WidgetsCleanItem : IntentBasedTask() {
        var needScan = false

        override fun getPriority(): Int = 19

        override fun getTypeName(): String = "manual_optimize_widgets_clean"

        override fun createIntent(): Intent? = null

        /**
         * K() returns null, so opening this item goes through J() and starts the in-app widgets
         * clean screen via AppControlIntents.startActivity.
         */
        override fun attachContext(context: Context) {
            val intent = Intent("oplus.intent.action.WIDGETS_CLEAN").apply {
                `package` = "com.oplus.phonemanager"
            }
            AppControlIntents.startActivity(context, intent)
        }

        override fun scan(context: Context) {
            val isNeedOptimized = needOptimize(context)
            if (isNeedOptimized) {
                setTitle(context.getString(R.string.widgets_optimization))
                setDescription(context.getString(R.string.we_find_widgets))
                setEnabled(true)
                // Here `also` binds only to the literal 0, so s(5) and the reset of needScan run
                // only when the list is empty. A non-empty list keeps -5 and leaves needScan set
                // for the next refresh.
                if (needScan) {
                    setRiskLevel(if (WidgetsCleanHelper.finalAbnormalList.size > 0) -5 else 0.also {
                        setAddScore(5)
                        needScan = false
                    })
                }
            } else {
                setTitle(context.getString(R.string.widgets_no_need_optimized))
                setDescription(context.getString(R.string.widgets_no_need_optimized))
                setEnabled(false)
                // The reset runs once: after needScan is cleared, later refreshes change only the
                // text and w().
                if (needScan) {
                    setRiskLevel(0)
                    setAddScore(5)
                    needScan = false
                }
            }
        }

        override fun onShown() {
            // The base handling runs first; the C() key is then reported through StatisticsReporter.reportFeedbackShow.
            super.onShown()
            PhoneManagerLog.debug(TAG, "feedbackShow")
            StatisticsReporter.reportFeedbackShow(getTypeName())
        }
    }
}
