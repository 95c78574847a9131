/*
 * Applies a cache result to a cleanup preference; size visibility and info are set on every call.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.widget.clear.ClearNormalPreference

/**
 * UI 更新逻辑（在主线程执行）
 */
internal suspend fun invalidateAppCacheUiUpdate(
    show: Boolean,
    size: Long,
    lessUseInfo: ClearNormalPreference.ClearPreferenceInfo,
    preference: ClearNormalPreference,
    subTitleVisibility: Int
) {
    PhoneManagerLog.debug("ClearPreferenceFragment", "invalidateAppCache show=$show, size=$size")
    // When show is false, the state and the extra row keep whatever values they already had.
    if (show) {
        lessUseInfo.state = 1
        preference.setLessUseVisible(true)
    }
    preference.setSizeVisibility(subTitleVisibility)
    preference.setPreferenceInfo(lessUseInfo)
}
