/*
 * Starts photo loading for the gallery-clear screen. If PhotoScanManager has not finished a scan,
 * it runs a full scan. Otherwise it pauses, may check cached data, and then scans the gallery.
 */
package com.oplus.phonemanager.clear.galleryclear

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.photoclear.PhotoScanManager
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.delay

internal suspend fun requestPhotoData(
    context: Context,
    activity: GalleryClearActivity
) {
    val photoScanManager = PhotoScanManager.getInstance(context)
    PhoneManagerLog.debug("GalleryClearActivityTAG", "requestPhotoData and isScanAllFinished = ${photoScanManager.isScanFinished}")
    if (!photoScanManager.isScanFinished) {
        photoScanManager.scanAll(false)
    } else {
        // The activity can finish during this 500 ms wait, which is why it is checked afterwards.
        delay(500L)
        if (!GalleryClearActivity.isActivityFinishing(activity) &&
            FeatureOption.isChinaRegion()
        ) {
            // Cache-check failures are swallowed, so the gallery scan below still runs.
            try { photoScanManager.checkDataFromCache() } catch (e: Throwable) {}
        }
        photoScanManager.scanGallery(true, false)
    }
}
