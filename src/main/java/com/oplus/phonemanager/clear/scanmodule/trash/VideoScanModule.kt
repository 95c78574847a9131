package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScannable
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.oplus.phonemanager.clear.videoclear.VideoScanManager
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * 视频扫描 实现
 */
class VideoScanModule: AutoScannable {
    companion object {
        /**
         * Default notify threshold is 1,000,000,000 bytes in decimal units.
         */
        private const val DEFAULT_SIZE = 1000L * 1000 * 1000

        private const val TAG = "VideoScanModule"
    }

    private var scanManager: VideoScanManager? = null
    private var callback: SingleNotificationConfig? = null

    private fun isOverNotifyThreshold(size: Long): Boolean {
        val threshold = getConfigValue("size", DEFAULT_SIZE)
        Logger9.debug(TAG, "inNotifySize size=$size, threshold=$threshold")
        return size >= threshold
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        scanManager = VideoScanManager(context)
    }

    override fun onRestore(context: Context, bundle: Bundle) {
        super.onRestore(context, bundle)
    }

    override fun getGroup(): String {
        return "trash"
    }

    override fun getTag(): String {
        return "trash_video"
    }

    override fun getType(): Int {
        return 5
    }

    override fun isEnabledForDevice(): Boolean {
        // Enabled only when the export-region flag is on and the base check also passes.
        return FeatureOption.isAllExpRegion() && super.isEnabledForDevice()
    }

    override fun setNotificationConfig(value: SingleNotificationConfig?) {
        callback = value
    }

    override fun getNotificationConfig(): SingleNotificationConfig? {
        return callback
    }

    override fun scan(context: Context): ScanOutcome {
        // Before onAttach, an empty ScanOutcome is used instead of failing.
        val result = scanManager?.scanVideo() ?: ScanOutcome()
        val size = result.getExtras().getLong("size")
        // The notify flag and size are always recomputed here, replacing whatever the manager set.
        result.setNotify(isOverNotifyThreshold(size))
        result.setSize(size)
        return result
    }

    override fun extractResult(
        context: Context,
        bundle: Bundle
    ): BundleScanResult? {
        // Missing keys default to 0.
        val size = bundle.getLong("size", 0L)
        val count = bundle.getInt("count", 0)
        Logger9.debug(TAG, "extractResultFromNotificationExtras size=$size,count=$count")
        // withOutcome receives null when the module was never attached or buildNotification
        // returns null.
        return BundleScanResult(bundle).withOutcome(
            scanManager?.buildNotification(context, size, count)
                ?.apply {
                    setNotify(isOverNotifyThreshold(size))
                    setSize(size)
                }
        )
    }

    override fun release(context: Context) {

    }
}
