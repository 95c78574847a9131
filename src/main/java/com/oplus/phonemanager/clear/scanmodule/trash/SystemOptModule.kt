/*
 * Reports high RAM usage as a boost notification. Both entry points share getBackgroundScanResult,
 * which reads the current usage and records it in BackgroundScanFigures. It flags a notification
 * when usage in whole percent meets the configured threshold, default 50. Only getScanOutcome
 * passes backgroundScan as true, and only that path also stores the push decision in
 * RedPointManager under this module's group name.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundScanFigures
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.withEmojiAtBegin
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.SystemAccelerationShortcutManager

class SystemOptModule : AutoScanModule {

    /**
     * Holds the value last given to setConfig and is returned by getConfig; null until set.
     */
    private var resultCallback: SingleNotificationConfig? = null

    override fun getConfig(): SingleNotificationConfig? {
        return resultCallback
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        resultCallback = value
    }

    override fun isEnabled(): Boolean {
        // Unlike the storage alarm, this module is not turned off on foldables or tablets.
        return FeatureOption.isAllExpRegion() && super.isEnabled()
    }

    override fun getCategory(): String {
        return MODULE_NAME
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        // The only caller passing true, so only this path records the decision with
        // RedPointManager.
        return getBackgroundScanResult(context, true)
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult {
        // Same scan as c(), but with backgroundScan false, so nothing is saved to RedPointManager.
        // The result is wrapped in BundleScanResult together with the given bundle.
        return BundleScanResult(bundle).withOutcome(getBackgroundScanResult(context))
    }

    override fun onScanCancelled(context: Context) {
    }

    private fun getBackgroundScanResult(
        context: Context,
        backgroundScan: Boolean = false
    ): ScanOutcome {
        val percentage = SystemAccelerationShortcutManager.getRamUsagePercent(context)
        // Recorded on every call, whichever entry point asked.
        BackgroundScanFigures.saveRamUsage(percentage)
        PhoneManagerLog.error(TAG, "[getBackgroundScanResult]: percentage=$percentage")
        return ScanOutcome().apply {
            val notifyThreshold = getNotifyThresholdSize()
            // Usage is treated as a fraction and truncated to whole percent. So 0.499 becomes 49
            // and misses a threshold of 50, while 0.5 becomes 50 and meets it.
            setNeedNotify((percentage * 100).toInt() >= notifyThreshold)
            // The title quotes the threshold, not the measured usage.
            setTitle(
                (context.getString(
                        R.string.notification_memory_usage_percentage,
                        "$notifyThreshold"
                    )).withEmojiAtBegin(context, "\uD83E\uDDFC"
                )
            )
            setNotificationType(TAG_SYSTEM_OPT)
            setNotificationIcon(com.oplus.phonemanager.common.R.drawable.ic_notification_system_opt)
            setButtonText(context.getString(com.oplus.phonemanager.common.R.string.notification_button_boost))
            if (backgroundScan) {
                PhoneManagerLog.debug(TAG, "backgroundScan isNeedPush = ${needNotify()}")
                // The saved decision is keyed by the group name, trash_system_opt.
                RedPointManager
                    .saveSystemOptNotificationIdResult(this@SystemOptModule.getDefaultGroupName(), needNotify())
            }
        }
    }

    /**
     * 获取阈值
     */
    private fun getNotifyThresholdSize(): Int {
        // 默认内存使用率阈值为 50%
        val threshold = getConfigValue("size", 50)
        PhoneManagerLog.debug(
            TAG,
            "[getNotifyThresholdSize]:threshold=$threshold"
        )
        return threshold
    }

    override fun getDefaultGroupName(): String {
        return TAG_SYSTEM_OPT
    }

    override fun getDefaultPriority(): Int {
        return 3
    }

    companion object {
        private const val TAG = "SystemOptModule"
        private const val MODULE_NAME = "trash"
        private const val TAG_SYSTEM_OPT = "trash_system_opt"
    }
}
