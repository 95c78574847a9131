/*
 * Formats a byte total, then on the main dispatcher writes it as the photo preference holder's
 * jump summary with state 1, and refreshes and shows the system resource preference from that
 * holder.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal suspend fun invalidateVideoSize(
    weak: WeakReference<ClearPreferenceFragment>, totalSize: Long
) {
    PhoneManagerLog.debug("ClearPreferenceFragment", "invalidateVideo(), totalSize = $totalSize")
    val jumpSummary =
        SizeFormatter.formatSize(weak.get()?.getStorageViewModel(), totalSize)
    withContext(DispatcherProvider.main()) {
        weak.get()?.getPhotoPreferenceHolder()?.apply {
            this.jumpSummary = jumpSummary
            state = 1
        }
        // Each step reads the weak reference again, so an earlier step can run while a later one
        // finds the fragment gone.
        weak.get()?.getSystemResourcePreference()?.apply {
            updateInfo(weak.get()?.getPhotoPreferenceHolder())
            setVisible(true)
        }
    }
}
