/*
 * Decides whether the recently deleted entry is shown from recycler support on the app context and
 * applies that on the main thread. It then stores whether the recycler can be cleaned in shared
 * preferences under isSupportGoAlbumRecentDelete and logs the value.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.utils.isRecyclerSupported
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

private suspend fun updateRecentlyDeleted(
    weak: WeakReference<ClearPreferenceFragment>,
    fragment1: ClearPreferenceFragment
) {
    // A cleared fragment or a missing context gives false.
    val shouldShow = weak.get()?.context?.applicationContext?.let {
        isRecyclerSupported(
            it
        )
    } ?: false

    // Only the preference change is switched to the main thread; the remaining steps run on the
    // caller's dispatcher.
    withContext(Dispatchers.Main) {
        weak.get()?.recentlyDeletedPreference?.N0(shouldShow)
    }

    val isSupported = TrashClearUtils.canCleanRecycler(weak.get()?.context?.applicationContext)
    // Writes through the strongly held fragment1 rather than the weak reference.
    SharedPreferencesUtil.put(
        fragment1.context,
        "isSupportGoAlbumRecentDelete",
        isSupported
    )
    PhoneManagerLog.debug("ClearPreferenceFragment", "isSupportGoAlbumRecentDelete $isSupported")
}
