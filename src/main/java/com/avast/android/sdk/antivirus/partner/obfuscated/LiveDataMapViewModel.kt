/*
 * Keeps a mutable, string-keyed map whose values may be null, and hands callers the live map
 * itself to read and write.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.u

/**
 * <p>描述： 动态数据映射ViewModel
 *  </p>
 */
class LiveDataMapViewModel: ScopedViewModel() {

    private val liveDataMap: MutableMap<String, u<Any>?> = mutableMapOf()

    /**
     * 获取动态数据列表
     */
    fun getLiveDataMap(): MutableMap<String, u<Any>?> {
        // Callers get the backing map, not a copy, so their changes are seen by every other holder
        // of it.
        return liveDataMap
    }

}
