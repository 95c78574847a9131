/*
 * Adapts each compression status from the LiveData observer into a coroutine started through the
 * fragment's launchUpdate, where AppCompressStatusUpdate handles it with the shared preference
 * info and widget.
 */
package com.oplus.phonemanager.clear

import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference
import com.oplus.phonemanager.compressanddedup.viewmodel.StatusType
import java.lang.ref.WeakReference

internal class AppCompressStatusHandler(
    private val fragment: ClearPreferenceFragment,
    private val weak: WeakReference<ClearPreferenceFragment>,
    private val fileInfo: ClearNormalPreference.ClearPreferenceInfo,
    private val preference: ClearNormalPreference,
) {
    operator fun invoke(status: StatusType) {
        fragment.launchUpdate {
            AppCompressStatusUpdate(weak, status, fileInfo, preference)()
        }
    }
}
