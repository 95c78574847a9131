/*
 * Formats a byte total, then on the main dispatcher stores it as the video preference holder's
 * jump summary with state 1, and refreshes and shows the app preference from that holder.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * 更新系统资源项的大小摘要
 */
internal suspend fun invalidateSystemResourceSize(
    weak: WeakReference<ClearPreferenceFragment>, totalSize: Long
) {
    PhoneManagerLog.debug("ClearPreferenceFragment", "invalidateSystemResource(), totalSize = $totalSize")
    val jumpSummary =
        SizeFormatter.formatSize(weak.get()?.getStorageViewModel(), totalSize)
    withContext(DispatcherProvider.main()) {
        // The reference is read again after the dispatcher switch, since the fragment may have
        // been collected meanwhile; a null skips every UI update.
        weak.get()?.let {
            it.getVideoPreferenceHolder()?.apply {
                this.jumpSummary = jumpSummary
                state = 1
            }
            it.getAppPreference()?.apply {
                updateInfo(it.getVideoPreferenceHolder())
                setVisible(true)
            }
        }
    }
}
