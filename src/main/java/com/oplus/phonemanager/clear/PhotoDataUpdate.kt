/*
 * Stamps the image scan start time if the fragment still exists, then starts the photo scan.
 */
package com.oplus.phonemanager.clear

import com.oplus.phonemanager.clear.photoclear.PhotoScanManager
import com.oplus.phonemanager.common.BaseApplication
import java.lang.ref.WeakReference

/**
 * 照片数据更新逻辑
 */
internal suspend fun photoDataUpdate(weak: WeakReference<ClearPreferenceFragment>) {
    val fragment = weak.get()
    fragment?.getStorageState()?.imageScanStart = System.currentTimeMillis()
    // This runs even after the fragment has been collected.
    PhotoScanManager.getInstance(BaseApplication.getAppContext()).startScan(false)
}
