/*
 * Launches ApkFileFragmentUpdate through the fragment's launchInFragment; the update receives only
 * the caller's weak reference, not the fragment this handler holds strongly.
 */
package com.oplus.phonemanager.clear

import com.oplus.phonemanager.clear.apk.ClearApkViewModel
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import java.lang.ref.WeakReference

internal class ApkFileWeakHandler(
    private val fragment: ClearPreferenceFragment,
    private val summary: ClearApkViewModel.ApkSummary?,
    private val fileInfo: ClearNormalPreference.ClearPreferenceInfo,
    private val preference: ClearNormalPreference,
) {
    operator fun invoke(weak: WeakReference<ClearPreferenceFragment>) {
        fragment.launchInFragment {
            // The trailing () calls the update's suspend invoke inside the launched coroutine.
            ApkFileFragmentUpdate(summary, weak, fileInfo, preference)()
        }
    }
}
