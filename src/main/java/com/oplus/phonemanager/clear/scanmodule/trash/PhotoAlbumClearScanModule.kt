/*
 * Decides whether the gallery clean-up categories are big enough to justify a notice.
 * getScanOutcomeWithTimeout first drives PhotoScanManager through scanPhotos. It then compares the
 * manager's total count and size with the StorageUtil threshold. When it notifies, count and size
 * go into the extras, and scanBundle later rebuilds the same notice from them through the shared
 * buildNotification. The duplicate-photo module also calls scanPhotos.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.photoclear.PhotoScanManager
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.common.R as CommonR
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The photo clean-up check of the background scan: scans the gallery's clean-up categories and
 * notifies when their size reaches the device's photo-album threshold; a tap opens photo cleanup.
 */
class PhotoAlbumClearScanModule : AutoScanModule {
    private var config: SingleNotificationConfig? = null

    override fun getCategory(): String = "trash"
    override fun getDefaultGroupName(): String = "trash_gallery"
    override fun getDefaultPriority(): Int = 7

    /**
     * A timeout of 0 means no waiting, so the totals are whatever the manager holds once scanAll
     * returns.
     */
    override fun getScanOutcome(context: Context): ScanOutcome = getScanOutcomeWithTimeout(context, 0L)

    override fun getScanOutcomeWithTimeout(context: Context, timeout: Long): ScanOutcome {
        val manager = PhotoScanManager.getInstance(context)
        scanPhotos(manager, timeout)
        val result = ScanOutcome()
        val count = manager.totalCount
        val size = manager.totalSize
        val threshold = StorageUtil.getPhotoAlbumClearThreshold(context)
        PhoneManagerLog.debug(TAG, "backgroundScan count=$count, size=$size, threshold=$threshold")
        // Notifies only with at least one photo and a size at or above the threshold. For example,
        // with a threshold of 1000 bytes, 999 bytes gives an empty outcome that does not notify.
        if (count <= 0 || size < threshold) {
            return result
        }
        result.setNeedNotify(true)
        buildNotification(context, result, count, size)
        // The keys "count" and "size" must match the ones scanBundle reads.
        result.setExtras(Bundle().apply {
            putInt("count", count)
            putLong("size", size)
        })
        return result
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult? {
        val count = bundle.getInt("count", 0)
        val size = bundle.getLong("size", 0)
        // Missing or non-positive values give null, so no notice is rebuilt from such a bundle.
        if (count <= 0 || size <= 0) {
            return null
        }
        return BundleScanResult(bundle).apply {
            buildNotification(context, this, count, size)
        }
    }

    private fun buildNotification(context: Context, result: ScanOutcome, count: Int, size: Long) {
        result.setTitle(context.resources.getQuantityString(R.plurals.notification_photo_to_clean, count, count))
        result.setSummary(context.getString(R.string.clear_apk_notification_title_freed_size,
            UnitConverter(context).getUnitValue(size)))
        result.setSize(size)
        // Same string as getDefaultGroupName.
        result.setNotificationType("trash_gallery")
        result.setNotificationIcon(CommonR.drawable.ic_notification_trash)
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig {
        return ClickConfig("oplus.intent.action.PHOTO_CLEAR_ACTIVITY", "com.oplus.phonemanager")
    }

    override fun getConfig(): SingleNotificationConfig? = config

    override fun setConfig(config: SingleNotificationConfig?) {
        this.config = config
    }

    companion object {
        private const val TAG = "PhotoAlbumClearScanModule"

        /**
         * Runs the photo scan and waits for its end, at most [timeout] ms (no wait when it is 0 or
         * less, for example when the run's time is spent).
         */
        @JvmStatic
        fun scanPhotos(manager: PhotoScanManager, timeout: Long) {
            val latch = CountDownLatch(1)
            // The latch is released by the manager's scan-end callback.
            val listener = PhotoScanManager.ScanListener { latch.countDown() }
            // The listener is registered before scanAll, so an end reported while scanAll is still
            // running still counts the latch down.
            manager.addScanListener(listener)
            try {
                manager.scanAll(false)
                // There is no wait when the scan has already finished. Otherwise await returns at
                // the latest after the timeout, whether or not the scan has ended.
                if (!manager.isScanFinished && timeout > 0) {
                    latch.await(timeout, TimeUnit.MILLISECONDS)
                }
            } catch (e: InterruptedException) {
                PhoneManagerLog.error(TAG, "scanPhotos interrupted")
                // Sets the interrupt flag again, because the exception cleared it, so callers
                // still see it.
                Thread.currentThread().interrupt()
            } finally {
                // The listener is removed in every case, so listeners do not pile up on the shared
                // manager across runs.
                manager.removeScanListener(listener)
            }
        }
    }
}
