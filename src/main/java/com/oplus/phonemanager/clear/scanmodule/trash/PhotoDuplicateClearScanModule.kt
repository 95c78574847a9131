/*
 * Follows the same flow as the album module, but uses the manager's duplicate count and size
 * against a threshold from this module's config. It reuses PhotoAlbumClearScanModule.scanPhotos to
 * run and wait for the scan. When it notifies, it stores count and size in the extras, and
 * scanBundle rebuilds the notice from those two values.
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
import com.oplus.phonemanager.common.R as CommonR

/**
 * The duplicate-photo check of the background scan: notifies when the gallery's duplicate photos
 * reach the configured "size" (100 MB unless configured); a tap opens photo cleanup.
 */
class PhotoDuplicateClearScanModule : AutoScanModule {
    private var config: SingleNotificationConfig? = null

    override fun getCategory(): String = "trash"
    override fun getDefaultGroupName(): String = "trash_duplicate_photo"
    override fun getDefaultPriority(): Int = 9

    /**
     * A timeout of 0 means the scan's end is not waited for.
     */
    override fun getScanOutcome(context: Context): ScanOutcome = getScanOutcomeWithTimeout(context, 0L)

    override fun getScanOutcomeWithTimeout(context: Context, timeout: Long): ScanOutcome {
        val manager = PhotoScanManager.getInstance(context)
        PhotoAlbumClearScanModule.scanPhotos(manager, timeout)
        val result = ScanOutcome()
        val count = manager.duplicateCount
        val size = manager.duplicateTotalSize
        // The "size" value of this module's config, or DEFAULT_SIZE when none is set.
        val threshold = getConfigValue("size", DEFAULT_SIZE)
        PhoneManagerLog.debug(TAG, "backgroundScan count=$count, size=$size, threshold=$threshold")
        // Under the default, 12 duplicates totalling 99,999,999 bytes give no notice, while
        // 100,000,000 bytes does.
        if (count <= 0 || size < threshold) {
            return result
        }
        result.setNeedNotify(true)
        buildNotification(context, result, count, size)
        result.setExtras(Bundle().apply {
            putInt("count", count)
            putLong("size", size)
        })
        return result
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult? {
        val count = bundle.getInt("count", 0)
        val size = bundle.getLong("size", 0)
        // A missing or non-positive count or size returns null instead of a notice.
        if (count <= 0 || size <= 0) {
            return null
        }
        return BundleScanResult(bundle).apply {
            buildNotification(context, this, count, size)
        }
    }

    private fun buildNotification(context: Context, result: ScanOutcome, count: Int, size: Long) {
        // The count picks the plural form and also fills the number in the title.
        result.setTitle(context.resources.getQuantityString(R.plurals.notification_duplicate_photos_to_clean, count, count))
        result.setSummary(context.getString(R.string.clear_apk_notification_title_freed_size,
            UnitConverter(context).getUnitValue(size)))
        result.setSize(size)
        // Must stay equal to getDefaultGroupName.
        result.setNotificationType("trash_duplicate_photo")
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
        private const val TAG = "PhotoDuplicateClearScanModule"
        /**
         * This is 100,000,000 bytes, counting in thousands, not 100 × 1024 × 1024.
         */
        private const val DEFAULT_SIZE = 100 * 1000 * 1000L
    }
}
