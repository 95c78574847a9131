package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.hn6
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.nj3
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import com.avast.android.sdk.antivirus.partner.obfuscated.z25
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
        Logger9.debug(TAG, "initInfo")
        // info.enabled decides whether this module is scanned at all and is fixed when the info is
        // initialised.
        info.enabled = hn6.a.g()
        Logger9.debug(TAG, "initInfo ${"mNeedScan=" + info.enabled}")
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
        val count = hn6.a.e()
        Logger9.debug(TAG, "needOptimize: count=$count")
        // Zero or a negative count means nothing to clean.
        return count > 0
    }

    override fun scan(context: Context): List<z25> {
        Logger9.debug(TAG, "scan")
        val list = ArrayList<z25>()
        val item = WidgetsCleanItem().apply {
            I(context.getString(R.string.abnormal_optimization_widgets))
            F(context.getString(2131887576))
            v(R.drawable.item_detect_widget_icon)
            u(getItemGroup())
            val isNeedOptimized = needOptimize(context)

            // needScan is set from hn6.a.c(), not from the count used by needOptimize. The two can
            // disagree, so the -5 below needs both a positive count and a non-empty list.
            if (hn6.a.c().size > 0) {
                needScan = true
            }

            if (isNeedOptimized) {
                A(context.getString(R.string.widgets_optimization))
                x(context.getString(R.string.we_find_widgets))
                w(true)
                if (needScan) {
                    z(-5)
                }
            } else {
                A(context.getString(R.string.widgets_no_need_optimized))
                x(context.getString(R.string.widgets_no_need_optimized))
                w(false)
            }
        }
        list.add(item)
        return list
    }

    inner class WidgetsCleanItem : nj3() {
        var needScan = false

        override fun i(): Int = 19

        override fun C(): String = "manual_optimize_widgets_clean"

        override fun K(): Intent? = null

        /**
         * K() returns null, so opening this item goes through J() and starts the in-app widgets
         * clean screen via AppControlIntents.startActivity.
         */
        override fun J(context: Context) {
            val intent = Intent("oplus.intent.action.WIDGETS_CLEAN").apply {
                `package` = "com.oplus.phonemanager"
            }
            AppControlIntents.startActivity(context, intent)
        }

        override fun p(context: Context) {
            val isNeedOptimized = needOptimize(context)
            if (isNeedOptimized) {
                A(context.getString(R.string.widgets_optimization))
                x(context.getString(R.string.we_find_widgets))
                w(true)
                // Here `also` binds only to the literal 0, so s(5) and the reset of needScan run
                // only when the list is empty. A non-empty list keeps -5 and leaves needScan set
                // for the next refresh.
                if (needScan) {
                    z(if (hn6.a.c().size > 0) -5 else 0.also {
                        s(5)
                        needScan = false
                    })
                }
            } else {
                A(context.getString(R.string.widgets_no_need_optimized))
                x(context.getString(R.string.widgets_no_need_optimized))
                w(false)
                // The reset runs once: after needScan is cleared, later refreshes change only the
                // text and w().
                if (needScan) {
                    z(0)
                    s(5)
                    needScan = false
                }
            }
        }

        override fun b() {
            // The base handling runs first; the C() key is then reported through StatisticsReporter.reportFeedbackShow.
            super.b()
            Logger9.debug(TAG, "feedbackShow")
            StatisticsReporter.reportFeedbackShow(C())
        }
    }
}
