package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.ItemStatistics
import kotlinx.coroutines.delay
import java.lang.ref.WeakReference

/**
 * Same storage update as the Exp variant, but delayed.
 */
internal class ClearPreferenceFragmentInitApplicationForCn(
    private val outer: ClearPreferenceFragment,
    private val appUninstallCategory: ItemStatistics
) : Function1<WeakReference<ClearPreferenceFragment>, Unit> {
    // Updates the top storage usage after a short delay, if the fragment is still alive.
    override fun invoke(weak: WeakReference<ClearPreferenceFragment>) {
        outer.runWithWeakFragment {
            delay(300)
            // Read the reference only after the 300 ms wait, since the fragment may have been
            // collected meanwhile. A cleared reference skips the update.
            weak.get()?.let { fragment ->
                fragment.getStorageState()?.storageUsageTop = fragment.getStorageUsage(appUninstallCategory)
            }
        }
    }
}
