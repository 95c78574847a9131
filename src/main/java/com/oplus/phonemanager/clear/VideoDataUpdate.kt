/*
 * Starts a video scan for a live fragment: stamps the start time, registers its listener, then
 * launches the scan.
 */
package com.oplus.phonemanager.clear

import com.oplus.phonemanager.clear.videoclear.VideoScanManager
import com.oplus.phonemanager.common.BaseApplication
import java.lang.ref.WeakReference

/**
 * 视频数据更新逻辑
 */
internal suspend fun videoDataUpdate(weak: WeakReference<ClearPreferenceFragment>) {
    // When the fragment is gone, no listener is added and no scan starts.
    weak.get()?.let { fragment ->
        fragment.getStorageState().videoScanStart = System.currentTimeMillis()
        val context = BaseApplication.getAppContext()
        VideoScanManager.obtainInstance(context).addVideoScanListener(fragment.getVideoScanListener())
        VideoScanManager.obtainInstance(context).startScan(System.identityHashCode(fragment), fragment.getCleanManager(), true)
    }
}
