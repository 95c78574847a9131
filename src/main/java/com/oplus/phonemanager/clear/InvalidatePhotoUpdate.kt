/*
 * Stores a photo scan result in the fragment's photo entry and storage state.
 */
package com.oplus.phonemanager.clear

import java.lang.ref.WeakReference

/**
 * UI 更新逻辑
 */
internal suspend fun invalidatePhotoUpdate(
    weak: WeakReference<ClearPreferenceFragment>,
    totalSize: Long,
    jumpSummary: String?,
    photoFragment: ClearPreferenceFragment
) {
    val fragment = weak.get() ?: return
    fragment.getPhotoPreferenceInfo()?.let {
        it.jumpSummary = jumpSummary
        it.state = 1
    }
    fragment.getPhotoPreference()?.let {
        it.setLessUseVisible(true)
        // The info set on the preference is read from photoFragment, not from the weakly held
        // fragment updated above.
        it.setPreferenceInfo(photoFragment.getPhotoPreferenceInfo())
    }
    fragment.getStorageState().scanImageSize = totalSize
}
