/*
 * Waits briefly, reads the available and total data storage, stores both on the fragment's storage
 * state, then posts a UI update of used against total space. The fragment is reached only through
 * a weak reference, so each step is skipped once it is gone.
 */
package com.oplus.phonemanager.clear

import com.oplus.phonemanager.clear.utils.StorageUtil
import kotlinx.coroutines.delay
import java.lang.ref.WeakReference

private suspend fun updatePhoneStorage(weak: WeakReference<ClearPreferenceFragment>) {
    delay(300L)
    //获取存储容量和容量大小
    val availableDiskSize = StorageUtil.getSdAvailableSize(
        weak.get()?.context?.applicationContext
    )
    val totalDiskSize = StorageUtil.getTotalDataSize(
        weak.get()?.context?.applicationContext
    )

    weak.get()?.apply {
        // B holds the total size, A the available size
        storageState?.B = totalDiskSize
        storageState?.A = availableDiskSize
        getUiHandler()?.post {
            // Checked again inside the posted block because the fragment may be collected or
            // detached between posting and running.
            if (weak.get() != null && weak.get()?.isDetached == false) {
                // Used space is total minus available; for example, 128 GB total with 40 GB free
                // passes 88 GB used.
                weak.get()?.updateClearSize(totalDiskSize - availableDiskSize, totalDiskSize)
            }
        }
    }
}
