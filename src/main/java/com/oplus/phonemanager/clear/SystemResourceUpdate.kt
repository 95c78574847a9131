/*
 * Stamps a timestamp on the fragment's storage state, registers its listener with the system
 * resource scanner, then starts the scan.
 */
package com.oplus.phonemanager.clear

import com.oplus.phonemanager.clear.systemresource.SystemResourceScanManager
import java.lang.ref.WeakReference

/**
 * 系统资源数据更新逻辑
 */
internal suspend fun systemResourceUpdate(weak: WeakReference<ClearPreferenceFragment>) {
    // Nothing is scanned once the fragment is collected.
    weak.get()?.let { fragment ->
        fragment.getStorageState().spareTimestampTwo = System.currentTimeMillis()
        SystemResourceScanManager.getInstance().addScanListener(fragment.getSystemResourceScanListener())
        SystemResourceScanManager.getInstance().scan()
    }
}
