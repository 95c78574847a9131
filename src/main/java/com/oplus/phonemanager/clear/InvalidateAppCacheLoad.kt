/*
 * Formats a cache size into the cleanup entry's summary, then switches to the main thread to
 * update that entry.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * 缓存大小加载
 */
internal suspend fun invalidateAppCacheLoad(
    weak: WeakReference<ClearPreferenceFragment>,
    size: Long,
    show: Boolean,
    subTitleVisibility: Int
) {
    // Nothing happens if the fragment was collected or has no cleanup preference.
    weak.get()?.let { fragment ->
        fragment.getClearNormalPreference()?.let { preference ->
            val lessUseInfo = preference.getInfo()
            // The weak reference is read again here, so the formatter receives null if the
            // fragment was collected after the check above.
            lessUseInfo.jumpSummary = SizeFormatter.formatSize(weak.get()?.getStorageViewModel(), size)
            withContext(Dispatchers.Main) {
                invalidateAppCacheUiUpdate(
                    show = show,
                    size = size,
                    lessUseInfo = lessUseInfo,
                    preference = preference,
                    subTitleVisibility = subTitleVisibility
                )
            }
        }
    }
}
