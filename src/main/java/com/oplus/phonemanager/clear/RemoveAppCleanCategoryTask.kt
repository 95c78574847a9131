/*
 * Removes the app-clean category of a ClearPreferenceFragment when its scan module has nothing to
 * clean.
 */
package com.oplus.phonemanager.clear

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal class RemoveAppCleanCategoryTask(private val weak: WeakReference<ClearPreferenceFragment>) {
    suspend operator fun invoke() {
        // Skips silently if the fragment was collected or no scan module is returned.
        weak.get()?.let { fragment ->
            ClearPreferenceFragment.getAppScanViewModule(fragment)?.let { module ->
                if (module.hasNothingToClean()) {
                    // the category itself is removed on the main thread
                    withContext(Dispatchers.Main) {
                        removeAppCleanCategoryInner(weak)
                    }
                }
            }
        }
    }
}
