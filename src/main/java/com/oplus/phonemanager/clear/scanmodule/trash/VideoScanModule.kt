/*
 * Video scanning is wired into the AutoScanModule callbacks: onAutoScanCreate creates a
 * VideoScanManager, and getScanOutcome takes its scanVideo result, reads "size" from the extras
 * and decides whether to notify against a configurable threshold. scanBundle rebuilds an outcome
 * from a bundle's "size" and "count" through buildNotification and applies the same threshold. The
 * module is enabled only in an export region, and only when the base class also allows it.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.oplus.phonemanager.clear.videoclear.VideoScanManager
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * 视频扫描 实现
 */
class VideoScanModule: AutoScanModule {
    companion object {
        /**
         * This default threshold of 1,000,000,000 is twenty times the trash module's default, and
         * it applies when the config has no "size" value.
         */
        private const val DEFAULT_SIZE = 1000L * 1000 * 1000

        private const val TAG = "VideoScanModule"
    }

    private var scanManager: VideoScanManager? = null
    private var callback: SingleNotificationConfig? = null

    /**
     * The check is inclusive: a size equal to the threshold triggers a notification.
     */
    private fun isOverNotifyThreshold(size: Long): Boolean {
        val threshold = getConfigValue("size", DEFAULT_SIZE)
        PhoneManagerLog.debug(TAG, "inNotifySize size=$size, threshold=$threshold")
        return size >= threshold
    }

    override fun onAutoScanCreate(context: Context) {
        super.onAutoScanCreate(context)
        scanManager = VideoScanManager(context)
    }

    override fun onNotificationDequeueToSend(context: Context, bundle: Bundle) {
        super.onNotificationDequeueToSend(context, bundle)
    }

    override fun getCategory(): String {
        return "trash"
    }

    override fun getDefaultGroupName(): String {
        return "trash_video"
    }

    override fun getDefaultPriority(): Int {
        return 5
    }

    override fun isEnabled(): Boolean {
        return FeatureOption.isAllExpRegion() && super.isEnabled()
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        callback = value
    }

    override fun getConfig(): SingleNotificationConfig? {
        return callback
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        // Before onAutoScanCreate, an empty ScanOutcome is used instead of failing.
        val result = scanManager?.scanVideo() ?: ScanOutcome()
        // A missing "size" extra reads as 0, which stays below the default threshold, so
        // needNotify ends up false.
        val size = result.getExtras().getLong("size")
        result.setNeedNotify(isOverNotifyThreshold(size))
        result.setSize(size)
        return result
    }

    override fun scanBundle(
        context: Context,
        bundle: Bundle
    ): BundleScanResult? {
        // Both values default to 0 when the key is absent.
        val size = bundle.getLong("size", 0L)
        val count = bundle.getInt("count", 0)
        PhoneManagerLog.debug(TAG, "extractResultFromNotificationExtras size=$size,count=$count")
        // If the manager is null or buildNotification returns null, withOutcome receives null, and
        // the threshold and size are not applied.
        return BundleScanResult(bundle).withOutcome(
            scanManager?.buildNotification(context, size, count)
                ?.apply {
                    setNeedNotify(isOverNotifyThreshold(size))
                    setSize(size)
                }
        )
    }

    override fun onScanCancelled(context: Context) {

    }
}
