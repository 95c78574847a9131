/*
 * Wraps a fragment and a cache preference as a callable that, given a weak fragment reference,
 * runs updateCacheInfo for that preference through the fragment's launchSafely.
 */
package com.oplus.phonemanager.clear

import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import java.lang.ref.WeakReference

internal class UpdateAppCacheCallback(
    private val fragment: ClearPreferenceFragment,
    private val preference: ClearNormalPreference
) : (WeakReference<ClearPreferenceFragment>) -> Unit {

    override operator fun invoke(weak: WeakReference<ClearPreferenceFragment>) {
        fragment.launchSafely {
            updateCacheInfo(preference, weak)
        }
    }
}
