/*
 * Given a weak fragment reference, runs through runWithWeakFragment and sets the storage state's
 * top usage to getStorageUsage for the held category.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.ItemStatistics
import java.lang.ref.WeakReference

internal class ClearPreferenceFragmentInitApplicationForExp(
    private val outer: ClearPreferenceFragment,
    private val appUninstallCategory: ItemStatistics,
) : Function1<WeakReference<ClearPreferenceFragment>, Unit> {
    override fun invoke(weak: WeakReference<ClearPreferenceFragment>) {
        outer.runWithWeakFragment {
            // A cleared reference ends the block, so nothing is written once the fragment is gone.
            val fragment = weak.get() ?: return@runWithWeakFragment
            fragment.getStorageState()?.storageUsageTop = fragment.getStorageUsage(appUninstallCategory)
        }
    }
}
