/*
 * Caches two numbers, an optimisation percentage and an unused size, in multi-process MMKV stores.
 * Each number has a second store that records when it was saved. Setters write the time first and
 * then the value. Getters return the value only when AppManagerUtils.isExpired reports that the
 * saved time has not expired, and return -1 otherwise.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.tencent.mmkv.MMKV

object SystemOptCache {

    @JvmStatic
    private fun openMmkv(id: String): MMKV? {
        // Any error while opening a store is logged and turned into null, so callers skip the
        // cache instead of failing.
        return try {
            MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)
        } catch (e: Throwable) {
            PhoneManagerLog.error("SystemOptHelper", "MMKV init error: $e")
            null
        }
    }

    @JvmStatic
    fun getOptResult(): Float {
        return try {
            val timeStore = openMmkv("key_opt_result_time")
            // A missing store or missing key gives 0L, and that is what isExpired receives as the
            // save time.
            val cacheTime = timeStore?.getLong("key_opt_result_time", 0L) ?: 0L
            if (!AppManagerUtils.isExpired(cacheTime)) {
                val store = openMmkv("key_opt_result")
                // A result of -1 can mean a missing value, an expired entry or a failed read, and
                // callers cannot tell these apart.
                store?.getFloat("key_opt_result", -1f) ?: -1f
            } else {
                -1f
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error("SystemOptHelper", "getOptSpResult error $e")
            -1f
        }
    }

    @JvmStatic
    fun getUnusedResult(): Long {
        return try {
            val timeStore = openMmkv("key_unused_result_time")
            val cacheTime = timeStore?.getLong("key_unused_result_time", 0L) ?: 0L
            if (!AppManagerUtils.isExpired(cacheTime)) {
                val store = openMmkv("key_unused_result")
                store?.getLong("key_unused_result", -1L) ?: -1L
            } else {
                -1L
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error("SystemOptHelper", "getOptSpResult error $e")
            -1L
        }
    }

    /**
     * Unlike the getters, the setters have no try/catch around their MMKV writes.
     */
    @JvmStatic
    fun setOptResult(percent: Float) {
        val timeStore = openMmkv("key_opt_result_time")
        timeStore?.putLong("key_opt_result_time", System.currentTimeMillis())
        val store = openMmkv("key_opt_result")
        store?.putFloat("key_opt_result", percent)
    }

    @JvmStatic
    fun setUnusedResult(size: Long) {
        val timeStore = openMmkv("key_unused_result_time")
        timeStore?.putLong("key_unused_result_time", System.currentTimeMillis())
        val store = openMmkv("key_unused_result")
        store?.putLong("key_unused_result", size)
    }
}
