package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.lr
import com.avast.android.sdk.antivirus.partner.obfuscated.nt5
import com.avast.android.sdk.antivirus.partner.obfuscated.oa1
import com.avast.android.sdk.antivirus.partner.obfuscated.w44
import com.avast.android.sdk.antivirus.partner.obfuscated.xd5
import com.avast.android.sdk.antivirus.partner.obfuscated.xl2
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.NotificationHelper
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.SystemAccelerationShortcutManager

class SystemOptModule : xl2 {

    private var resultCallback: xd5? = null

    override fun e(): xd5? {
        return resultCallback
    }

    override fun x(value: xd5?) {
        resultCallback = value
    }

    /**
     * Disabled outside export regions, whatever super.z() returns.
     */
    override fun z(): Boolean {
        return FeatureOption.isAllExpRegionEnabled() && super.z()
    }

    override fun n(): String {
        return MODULE_NAME
    }

    override fun c(context: Context): lr {
        return getBackgroundScanResult(context, true)
    }

    override fun i(context: Context, bundle: Bundle): oa1 {
        // Same scan as c(), but with backgroundScan false, so nothing is saved to RedPointManager.
        // The result is wrapped in oa1 together with the given bundle.
        return oa1(bundle).w(getBackgroundScanResult(context))
    }

    override fun d(context: Context) {
    }

    private fun getBackgroundScanResult(
        context: Context,
        backgroundScan: Boolean = false
    ): lr {
        val percentage = SystemAccelerationShortcutManager.getRamUsagePercent(context)
        nt5.d(percentage)
        w44.g(TAG, "[getBackgroundScanResult]: percentage=$percentage")
        return lr().apply {
            val notifyThreshold = getNotifyThresholdSize()
            // percentage is treated as a fraction: it is scaled by 100 and truncated. 0.499 gives
            // 49 and stays under a 50 threshold, while 0.5 gives 50 and triggers.
            n((percentage * 100).toInt() >= notifyThreshold)
            t(
                NotificationHelper.withEmojiAtBegin(
                    context.getString(
                        R.string.notification_memory_usage_percentage,
                        "$notifyThreshold"
                    ), context, "\uD83E\uDDFC"
                )
            )
            p(TAG_SYSTEM_OPT)
            o(com.oplus.phonemanager.common.R.drawable.ic_notification_system_opt)
            k(context.getString(com.oplus.phonemanager.common.R.string.notification_button_boost))
            // Only the background path from c() records the push decision for the red point.
            if (backgroundScan) {
                w44.c(TAG, "backgroundScan isNeedPush = ${j()}")
                RedPointManager
                    .saveSystemOptNotificationIdResult(this@SystemOptModule.o(), j())
            }
        }
    }

    /**
     * 获取阈值
     */
    private fun getNotifyThresholdSize(): Int {
        // 默认内存使用率阈值为 50%
        val threshold = m("size", 50)
        w44.c(
            TAG,
            "[getNotifyThresholdSize]:threshold=$threshold"
        )
        return threshold
    }

    override fun o(): String {
        return TAG_SYSTEM_OPT
    }

    override fun q(): Int {
        return 3
    }

    companion object {
        private const val TAG = "SystemOptModule"
        private const val MODULE_NAME = "trash"
        private const val TAG_SYSTEM_OPT = "trash_system_opt"
    }
}
