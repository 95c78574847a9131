/*
 * Fills a cache preference's summary with the formatted cache size from the fragment's storage
 * state and marks its info as state 1. It then pushes the info and the state to the preference on
 * the main dispatcher.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import java.lang.ref.WeakReference
import kotlinx.coroutines.withContext

internal suspend fun updateCacheInfo(
    preference: ClearNormalPreference,
    weak: WeakReference<ClearPreferenceFragment>
) {
    // Returns without changes if the preference has no info or the fragment is gone.
    val info = preference.getInfo() ?: return
    val fragment = weak.get() ?: return
    // Prefer the selected cache size when known, otherwise fall back to the whole cache size
    val size = if (fragment.storageState.scanCacheSelectSize > 0L) fragment.storageState.scanCacheSelectSize else fragment.storageState.scanCacheSize
    info.jumpSummary = SizeFormatter.formatSize(fragment.storageViewModel, size)
    info.state = 1
    withContext(DispatcherProvider.main()) {
        preference.setPreferenceInfo(info)
        preference.setState(1)
    }
}
