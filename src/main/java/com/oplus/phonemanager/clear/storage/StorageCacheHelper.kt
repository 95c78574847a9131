/*
 * Caches a storage breakdown (per-category byte sizes plus the epoch second it was taken) in
 * shared preferences and forwards storage figures to a content provider as string bundles, then
 * calls both widget helpers' sendWidgetUpdateBroadcast. preloadStorageDataAndCache is the entry
 * point: it returns the cached snapshot and either rescans on a single background thread or
 * rescans inline through getStorageCategory. getStorageCategory rescans only when the snapshot is
 * too old or the device's used space has drifted too far from it, and it saves each successful
 * rescan through saveStorageResult. Small flags and sizes reach the provider asynchronously
 * through queryScope, while a full result is sent on the caller's thread.
 */
package com.oplus.phonemanager.clear.storage

import android.app.usage.StorageStatsManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearBoostWidgetManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearWidgetHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeUnits
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageDataHelper
import com.google.gson.Gson
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.common.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.time.Instant
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlinx.coroutines.launch

object StorageCacheHelper {
    private const val TAG = "StorageCacheHelper"

    /**
     * Bundle keys sent to the provider; every value is a string, so sizes and flags are turned
     * into text before sending.
     */
    private const val STORAGE_FINISH_CLEAR_SIZE = "storage_clear_size_finish"
    private const val STORAGE_COMMON_CLEAR_SIZE = "storage_common_clear_size"
    private const val STORAGE_CARD_ANIMATION = "show_storage_card_animation"
    private const val KEY_DATA_1 = "data_1"

    /**
     * Compared with the difference of two epoch-second values in getStorageCategory, so 86400
     * keeps a snapshot fresh for 24 hours.
     */
    private const val CACHE_VALIDITY_TIME = 86400L
    /**
     * Allowed drift between cached and current used bytes before a rescan; 1073741824 is 2^30
     * bytes, one GiB.
     */
    private const val CACHE_VALIDITY_DEVIATION_SIZE_BYTE = 1073741824L

    /**
     * Preference keys written by saveStorageResultToPrefs into the default shared preferences and
     * read by loadCachedStorageResult through SharedPreferencesUtil, so both sides must use the
     * same names.
     */
    private const val CACHE_TIME_KEY = "cache_time_key"
    private const val IMAGES_SIZE_KEY = "images_size_key"
    private const val VIDEOS_SIZE_KEY = "videos_size_key"
    private const val AUDIOS_SIZE_KEY = "audios_size_key"
    private const val DOCUMENT_SIZE_KEY = "documents_size_key"
    private const val APKS_SIZE_KEY = "apks_size_key"
    private const val ARCHIVES_SIZE_KEY = "archives_size_key"
    private const val HAS_OTHER_USER_KEY = "has_other_user_key"
    private const val OTHERS_USER_SIZE_KEY = "other_users_size_key"
    private const val SYSTEM_SIZE_KEY = "system_size_key"
    private const val OTHER_SYSTEM_SIZE_KEY = "other_system_size_key"
    private const val TOTAL_SIZE_KEY = "total_size_key"
    private const val TOTAL_USED_SIZE_KEY = "total_used_size_key"
    private const val APPS_SIZE_KEY = "apps_size_key"
    private const val TRASH_SIZE_KEY = "trash_size_key"
    private const val OTHER_FILES_SIZE_KEY = "other_files_size_key"

    /**
     * The size goes out through updateStorageData, so this returns before the provider has seen
     * the value.
     */
    @JvmStatic
    fun cacheAnimClearSize(clearSize: Long) {
        PhoneManagerLog.info(TAG, "cacheAnimClearSize:  size = $clearSize")
        val storageMap: MutableMap<String, String> = LinkedHashMap()
        storageMap[STORAGE_FINISH_CLEAR_SIZE] = "${clearSize}"
        updateStorageData(storageMap)
    }

    /**
     * Writes preferences first, then sends the whole result as Gson JSON under KEY_DATA_1
     * synchronously on the calling thread, then stores the reportStorageUsage summary;
     * getStorageCategory calls this after each successful scan.
     */
    @JvmStatic
    fun saveStorageResult(context: Context, category: StorageResult) {
        saveStorageResultToPrefs(context, category)
        val storageMap: MutableMap<String, String> = LinkedHashMap()
        val storageData = Gson().toJson(category)
        storageMap[KEY_DATA_1] = storageData
        sendStorageDataToProvider(storageMap)
        reportStorageUsage(category)
    }

    @JvmStatic
    fun cacheClearSize(clearSize: Long) {
        PhoneManagerLog.info(TAG, "cacheClearSize:  size = $clearSize")
        val storageMap: MutableMap<String, String> = LinkedHashMap()
        storageMap[STORAGE_COMMON_CLEAR_SIZE] = "${clearSize}"
        updateStorageData(storageMap)
    }

    /**
     * Background scope used only by updateStorageData; nothing in this object cancels it, so each
     * launched send runs to completion.
     */
    private val queryScope by lazy {
        CoroutineScope(DispatcherProvider.background())
    }
    /**
     * One worker thread, so background rescans submitted by preloadStorageDataAndCache run one
     * after another rather than in parallel.
     */
    private val singleThreadExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     * Pending delayed write from cacheIsNeedAnimDelay; cacheIsNeedAnim cancels it so an immediate
     * value is not later overwritten by the delayed one.
     */
    private var animJob: Job? = null

    @JvmStatic
    fun cacheIsNeedAnim(isNeedAnim: Boolean) {
        PhoneManagerLog.info(TAG, "cacheIsNeedAnim: isNeedAnim = $isNeedAnim")
        animJob?.takeIf { it.isActive }?.run {
            cancel()
            PhoneManagerLog.info(TAG, "cacheIsNeedAnimDelay is cancel")
        }
        val storageMap: MutableMap<String, String> = LinkedHashMap()
        // The flag is sent as "1" for true and "0" for false.
        storageMap[STORAGE_CARD_ANIMATION] = (if (isNeedAnim) 1 else 0).toString()
        updateStorageData(storageMap)
    }

    /**
     * Writes the flag after 3000 ms on a background dispatcher; only the most recent job is kept
     * in animJob, so a later cacheIsNeedAnim can cancel just that one.
     */
    @JvmStatic
    fun cacheIsNeedAnimDelay(isNeedAnim: Boolean) {
        PhoneManagerLog.info(TAG, "cacheIsNeedAnimDelay()")
        animJob = GlobalScope.launch(DispatcherProvider.background()) {
            delay(3000)
            PhoneManagerLog.info(TAG, "cacheIsNeedAnimDelay: isNeedAnim = $isNeedAnim")
            val storageMap: MutableMap<String, String> = LinkedHashMap()
            storageMap[STORAGE_CARD_ANIMATION] = (if (isNeedAnim) 1 else 0).toString()
            updateStorageData(storageMap)
        }
        animJob?.start()
    }


    /**
     * Stamps the snapshot with the current epoch second; getStorageCategory compares that stamp
     * with its validity window to decide whether to rescan.
     */
    private fun saveStorageResultToPrefs(context: Context, data: StorageResult) {
        val cacheTime = Instant.now()
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit()
            .putLong(TOTAL_SIZE_KEY, data.totalSize)
            .putLong(TOTAL_USED_SIZE_KEY, data.totalUsedSize)
            .putLong(APPS_SIZE_KEY, data.allAppsSize)
            .putLong(IMAGES_SIZE_KEY, data.imagesSize)
            .putLong(VIDEOS_SIZE_KEY, data.videosSize)
            .putLong(AUDIOS_SIZE_KEY, data.audiosSize)
            .putLong(DOCUMENT_SIZE_KEY, data.documentsSize)
            .putLong(APKS_SIZE_KEY, data.apksSize)
            .putLong(ARCHIVES_SIZE_KEY, data.archivesSize)
            .putLong(TRASH_SIZE_KEY, data.trashSize)
            .putLong(OTHER_FILES_SIZE_KEY, data.otherFilesSize)
            .putLong(OTHERS_USER_SIZE_KEY, data.otherUsersSize)
            .putBoolean(HAS_OTHER_USER_KEY, data.hashOtherUser)
            .putLong(SYSTEM_SIZE_KEY, data.systemSize)
            .putLong(OTHER_SYSTEM_SIZE_KEY, data.otherSystemSize)
            .putLong(CACHE_TIME_KEY, cacheTime.epochSecond).apply()
    }

    /**
     * Synchronized on the object, so concurrent callers wait while an inline first scan runs. The
     * cache comes from requestDbCache when given, otherwise from preferences.
     */
    @JvmStatic
    @Synchronized
    fun preloadStorageDataAndCache(
        context: Context,
        storageDataHelper: StorageDataHelper?,
        requestDbCache: (() -> StorageResult)? = null,
        updateScanStatus: ((Boolean) -> Unit)? = null,
    ): StorageResult {
        val resultCache = requestDbCache?.invoke() ?: loadCachedStorageResult()
        // Without an accepted statement no scan starts and whatever is cached, possibly all zeros,
        // is returned.
        if (!AppSettings.isStatementAccepted(context)) {
            PhoneManagerLog.warn(TAG, "preloadStorageDataAndCache, service not agreed!")
            return resultCache
        }
        // A positive apps size is taken as a real snapshot: it is returned at once and the
        // freshness check runs later on the worker thread, so the caller learns of a rescan only
        // through updateScanStatus or a later call. With allAppsSize 0, as on a first run, the
        // scan runs inline and its result is returned.
        if (resultCache.allAppsSize > 0) {
            singleThreadExecutor.submit {
                updateStorageInBackground(
                    context,
                    requestDbCache,
                    storageDataHelper,
                    updateScanStatus
                )
            }
            return resultCache
        }
        return getStorageCategory(
            context, resultCache, storageDataHelper, updateScanStatus
        )
    }

    private fun updateStorageInBackground(
        context: Context,
        requestDbCache: (() -> StorageResult)?,
        storageDataHelper: StorageDataHelper?,
        updateScanStatus: ((Boolean) -> Unit)?
    ) {
        // Loads the cache again when the task runs instead of reusing the snapshot read at submit
        // time, since tasks may wait behind earlier ones on the single thread.
        val cache = requestDbCache?.invoke() ?: loadCachedStorageResult()
        getStorageCategory(context, cache, storageDataHelper, updateScanStatus)
    }

    /**
     * Returns immediately; the provider call and widget broadcasts happen later on queryScope.
     */
    private fun updateStorageData(storageMap: Map<String, String>) {
        queryScope.launch {
            this@StorageCacheHelper.sendStorageDataToProvider(storageMap)
        }
    }

    /**
     * Every bundle carries a fixed "storage" entry alongside the given pairs, and use closes the
     * client after the call.
     */
    private fun sendStorageDataToProvider(storageMap: Map<String, String>) {
        val bundle = Bundle()
        bundle.putString("storage", "storage")
        storageMap.forEach { (key, value) ->
            bundle.putString(key, value)
        }
        val resolver = BaseApplication.getAppContext().contentResolver
        val uri = Uri.parse("content://com.oplus.phonemanager.IdleOptimizeProvider")
        val client = resolver.acquireUnstableContentProviderClient(uri)
        try {
            val method = "update_storage_data"
            client?.use {
                it.call(method, null, bundle)
            }
        } catch (th: Throwable) {
            PhoneManagerLog.error(TAG, "[updateStorageData] throws: $th")
        }
        ClearWidgetHelper.sendWidgetUpdateBroadcast()
        ClearBoostWidgetManager.sendWidgetUpdateBroadcast(BaseApplication.getAppContext())
    }

    /**
     * Stores a version per widget under a key ending in widgetCode; getCardClearEngineVersion
     * reads the same key name through SharedPreferencesUtil and defaults to -1.
     */
    fun saveCardClearEngineVersion(context: Context, widgetCode: String, version: Long) {
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit()
            .putLong("card_clear_engine_version_$widgetCode", version).apply()
    }

    /**
     * Synchronous provider query: returns 0 when no client is found, the call throws or no bundle
     * comes back; otherwise returns the bundle's "result" long, which getLong gives as 0 when the
     * entry is missing.
     */
    fun getAdviceClearSize(): Long {
        val bundle = Bundle()
        bundle.putString("storage", "storage")
        val resolver = BaseApplication.getAppContext().contentResolver
        val uri = Uri.parse("content://com.oplus.phonemanager.IdleOptimizeProvider")
        val client = resolver.acquireUnstableContentProviderClient(uri)
        var resultBundle: Bundle? = null
        try {
            val method = "get_advice_size"
            resultBundle = client?.use {
                it.call(method, null, bundle)
            }
        } catch (th: Throwable) {
            PhoneManagerLog.error(TAG, "[getAdviceClearSize] throws: $th")
        }
        if (resultBundle == null) {
            return 0L
        }
        return resultBundle.getLong("result")
    }

    fun getCardClearEngineVersion(widgetCode: String): Long {
        return SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            "card_clear_engine_version_$widgetCode",
            -1L
        ) as Long
    }

    /**
     * Passes each size through SizeUnits.convert with the same factor, stores the JSON text under
     * "rom_usage_cat" and returns the object; these JSON names differ from the preference keys
     * above.
     */
    fun reportStorageUsage(result: StorageResult): JSONObject {
        val json = JSONObject()
        json.put("total", SizeUnits.convert(result.totalSize, 1000000))
        json.put("totalUsed", SizeUnits.convert(result.totalUsedSize, 1000000))
        json.put(
            "apps", SizeUnits.convert(result.allAppsSize, 1000000)
        )
        json.put("images", SizeUnits.convert(result.imagesSize, 1000000))
        json.put("videos", SizeUnits.convert(result.videosSize, 1000000))
        json.put("audios", SizeUnits.convert(result.audiosSize, 1000000))
        json.put("documents", SizeUnits.convert(result.documentsSize, 1000000))
        json.put("apks", SizeUnits.convert(result.apksSize, 1000000))
        json.put("archives", SizeUnits.convert(result.archivesSize, 1000000))
        json.put("trash", SizeUnits.convert(result.trashSize, 1000000))
        json.put("otherFiles", SizeUnits.convert(result.otherFilesSize, 1000000))
        json.put("otherUsers", SizeUnits.convert(result.otherUsersSize, 1000000))
        json.put("system", SizeUnits.convert(result.systemSize, 1000000))
        json.put("otherSystem", SizeUnits.convert(result.otherSystemSize, 1000000))
        SharedPreferencesUtil.put(
            BaseApplication.getAppContext(),
            "rom_usage_cat",
            json.toString()
        )
        return json
    }

    /**
     * The validity window and drift limit default to the constants above but can be narrowed or
     * widened per call.
     */
    fun getStorageCategory(
        context: Context, resultCache: StorageResult,
        storageDataHelper: StorageDataHelper?,
        updateScanStatus: ((Boolean) -> Unit)? = null,
        validitySecond: Long = CACHE_VALIDITY_TIME,
        validityDeviationSize: Long = CACHE_VALIDITY_DEVIATION_SIZE_BYTE,
    ): StorageResult {
        var result = resultCache
        val currentTime = Instant.now().epochSecond
        // Current used bytes are the total data size minus the available size, to be set against
        // the cached totalUsedSize.
        val usedSize = StorageUtil.getTotalDataSize(context) - StorageUtil.getSdAvailableSize(context)
        PhoneManagerLog.info(
            TAG,
            "getStorageCategory: cacheTime=${resultCache.cacheTime}, currentTime=${currentTime}," +
                    " cache.usedSize=${resultCache.totalUsedSize}, usedSize=$usedSize"
        )
        // Rescan when the cache is too old or the used size drifted too far from it
        val hasChangeWithSystemUpdate = abs(result.totalUsedSize - usedSize) > validityDeviationSize
        // With the default window, cacheTime 1000 and now 90000 give 89000 > 86400, so a rescan
        // runs; an unsaved cache has cacheTime 0 and counts as stale. Drift example: 40 GiB cached
        // against 41.5 GiB now differs by more than 1 GiB, so a rescan runs as well.
        val isCacheInvalid = currentTime - resultCache.cacheTime > validitySecond
        if (isCacheInvalid || hasChangeWithSystemUpdate) {
            // Builds a helper from the system StorageStatsManager and PackageManager when the
            // caller passes none.
            val dataHelper = storageDataHelper ?: StorageDataHelper(
                context.applicationContext.getSystemService(StorageStatsManager::class.java)!!,
                context.applicationContext.packageManager
            )
            // Reported true before and false after the scan, including when the scan fails,
            // because runCatching absorbs the error.
            updateScanStatus?.invoke(true)
            // If collecting or saving throws, the error is logged and the previous cached result
            // is returned instead.
            result = runCatching {
                dataHelper.collectStorageResult(context).also {
                    saveStorageResult(context, it)
                }
            }.onFailure {
                PhoneManagerLog.error(TAG, "[getStorageCategory] throws: $it")
            }.getOrDefault(result)
            updateScanStatus?.invoke(false)
            return result

        } else {
            return resultCache
        }
    }

    /**
     * Rebuilds a StorageResult field by field from stored values, with 0 or false for any missing
     * key; a fresh install therefore gives all zeros and cacheTime 0, which getStorageCategory
     * treats as stale.
     */
    fun loadCachedStorageResult(): StorageResult {
        val result = StorageResult()
        result.totalSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            TOTAL_SIZE_KEY,
            0L
        ) as Long
        result.totalUsedSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            TOTAL_USED_SIZE_KEY,
            0L
        ) as Long
        result.allAppsSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            APPS_SIZE_KEY,
            0L
        ) as Long
        result.imagesSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            IMAGES_SIZE_KEY,
            0L
        ) as Long
        result.videosSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            VIDEOS_SIZE_KEY,
            0L
        ) as Long
        result.audiosSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            AUDIOS_SIZE_KEY,
            0L
        ) as Long
        result.documentsSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            DOCUMENT_SIZE_KEY,
            0L
        ) as Long
        result.apksSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            APKS_SIZE_KEY,
            0L
        ) as Long
        result.archivesSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            ARCHIVES_SIZE_KEY,
            0L
        ) as Long
        result.trashSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            TRASH_SIZE_KEY,
            0L
        ) as Long
        result.otherFilesSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            OTHER_FILES_SIZE_KEY,
            0L
        ) as Long
        // Stored as a boolean, so it is read with false as its default.
        result.hashOtherUser = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            HAS_OTHER_USER_KEY,
            false
        ) as Boolean
        result.otherUsersSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            OTHERS_USER_SIZE_KEY,
            0L
        ) as Long
        result.systemSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            SYSTEM_SIZE_KEY,
            0L
        ) as Long
        result.otherSystemSize = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            OTHER_SYSTEM_SIZE_KEY,
            0L
        ) as Long
        // Epoch seconds of the last save, the value getStorageCategory measures the validity
        // window from.
        result.cacheTime = SharedPreferencesUtil.getValue(
            BaseApplication.getAppContext(),
            CACHE_TIME_KEY,
            0L
        ) as Long
        return result
    }
}
