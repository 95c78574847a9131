/*
 * Takes the total size from the system resource scan singleton and formats it with the fragment's
 * storage view model. On the main thread, it writes that text as the jump summary of the system
 * resource preference. The fragment is held weakly, so a cleared reference ends the work early.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.systemresource.SystemResourceScanManager
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal suspend fun updateSystemResource(weak: WeakReference<ClearPreferenceFragment>) {
    val sr = SystemResourceScanManager.getInstance()
    val totalSize = sr.totalSize
    PhoneManagerLog.debug("ClearPreferenceFragment", "updateSystemResource(), totalSize = $totalSize")

    // If the fragment is already gone, this returns before switching threads, because formatting
    // needs its view model.
    val szSize = weak.get()?.let { SizeFormatter.formatSize(it.storageViewModel, totalSize) } ?: return
    withContext(Dispatchers.Main) {
        weak.get()?.apply {
            val preference = findPreference<ClearNormalPreference>(ClearPreferenceFragment.KEY_SYSTEM_RESOURCE)
            val info = preference?.info
            // Only a preference info in state 1 receives the size; a null preference or info fails
            // this check and nothing is changed.
            if (info?.state == 1) {
                info.jumpSummary = szSize
                preference.setPreferenceInfo(info)
            }
        }
    }

}
