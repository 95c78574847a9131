package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.BaseApplication

/**
 * State of the scan caches, one per cache type ("type_safe_clear", "type_cautious_clear",
 * "type_video", ...): whether a scan of that type has saved its results, and whether it saved
 * only part of them (a cancelled or unfinished scan). A saved cache is valid until the caches are
 * marked dirty; a fresh scan that saves its results marks them clean again.
 */
object FeatureToggle {
    private const val KEY_SAVED = "scan_cache_saved_"
    private const val KEY_HALF = "scan_cache_half_"
    private const val KEY_DIRTY = "scan_cache_dirty"

    private val cacheTypes = listOf(
        "type_safe_clear", "type_cautious_clear", "type_apk", "type_audio", "type_doc",
        "type_large_file", "type_duplicate_file", "type_video", "type_system_clear",
        "type_third_app_self_clear"
    )

    @JvmStatic
    fun saveCacheType(cacheType: String, halfSave: Boolean) {
        val context = BaseApplication.appContext
        SharedPreferencesUtil.put(context, KEY_SAVED + cacheType, true)
        SharedPreferencesUtil.put(context, KEY_HALF + cacheType, halfSave)
    }

    @JvmStatic
    fun setCacheDirty(dirty: Boolean) {
        SharedPreferencesUtil.put(BaseApplication.appContext, KEY_DIRTY, dirty)
    }

    /**
     * Marks the saved caches valid or not: a clean that is about to change the files (the morning
     * call's) marks them not valid, so the next scan rescans.
     */
    @JvmStatic
    fun setCacheValid(context: Context, valid: Boolean) {
        SharedPreferencesUtil.put(context, KEY_DIRTY, !valid)
    }

    private fun isSaved(cacheType: String?): Boolean {
        return cacheType != null &&
            SharedPreferencesUtil.getValue(BaseApplication.appContext, KEY_SAVED + cacheType, false)
    }

    /**
     * True when the results of this type can be shown from the cache.
     */
    @JvmStatic
    fun isCacheValid(cacheType: String?): Boolean {
        return isSaved(cacheType) &&
            !SharedPreferencesUtil.getValue(BaseApplication.appContext, KEY_DIRTY, true)
    }

    /**
     * True when the cached results of this type are only part of a scan, so a live scan has to
     * complete them.
     */
    @JvmStatic
    fun isHalfCache(cacheType: String?): Boolean {
        return isSaved(cacheType) &&
            SharedPreferencesUtil.getValue(BaseApplication.appContext, KEY_HALF + cacheType, false)
    }

    @JvmStatic
    fun needsRescan(cacheType: String): Boolean = !isCacheValid(cacheType) || isHalfCache(cacheType)

    /**
     * Cache type to whether that type has saved results.
     */
    @JvmStatic
    fun getCacheStateMap(): Map<String, Boolean> = cacheTypes.associateWith { isSaved(it) }
}
