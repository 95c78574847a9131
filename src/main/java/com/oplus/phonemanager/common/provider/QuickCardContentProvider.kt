/*
 * Serves home-screen quick cards through the provider's call() method. The query, insert, update,
 * delete and type entry points are stubs that return null or 0. Each call first requires the user
 * to be unlocked, then matches the method string and fills a Bundle with one of: an optimization
 * score, a clean-size and memory snapshot, date labels, or JSON-encoded network-usage series.
 * Card-data methods pass extras to handleInstanceId, which reports each card instance once, keyed
 * in private SharedPreferences. Memory figures come from getMemoryUsed, which keeps a short-lived
 * snapshot in lastMemoryUsedCache so that calls close together reuse one reading.
 */
package com.oplus.phonemanager.common.provider

import android.app.ActivityManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.google.gson.Gson
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import com.oplus.phonemanager.idleoptimize.database.IdleOptimizeDBProvider
import com.oplus.phonemanager.netusage.NetUsageCardHelper
import com.oplus.phonemanager.netusage.NetUsageUtils
import com.oplus.phonemanager.opt.model.RunningAppFilter

/**
 * 提供QuickCard的信息
 */
class QuickCardContentProvider : ContentProvider() {

    companion object {
        private const val TAG = "QuickCardContentProvider"
        /**
         * Maximum age, in milliseconds of elapsedRealtime, for which a cached memory snapshot is
         * reused; see MemoryUsedCache.isFresh.
         */
        private const val MEMORY_OUTDATED_THRESHOLD = 500

        /**
         * Prefix of the SharedPreferences flag that marks a card instance as already reported; for
         * example, id "42" gives the key "quickcard_add_42".
         */
        private const val CARD_FIRST_ENTER_PREFIX = "quickcard_add_"
        /**
         * Keys that handleInstanceId reads from the call extras; if either is missing, no instance
         * is reported.
         */
        private const val CARD_TYPE = "type"
        private const val INSTANCE_ID = "id"

        private const val METHOD_GET_ONE_KEY_OPT_RESULT = "get_one_key_opt_result"
        private const val METHOD_GET_CLEAN_AND_MEMORY_RESULT = "get_clean_and_memory_result"
        private const val METHOD_GET_ONE_KEY_OPT_AND_CLEAN_AND_MEMORY_RESULT =
            "get_one_key_opt_and_clean_and_memory_result"
        @Deprecated("")
        const val METHOD_GET_FORMAT_DATE_LABEL = "method_get_format_date_label"
        @Deprecated("")
        const val METHOD_GET_FORMAT_DATE_LABEL_COMBINE = "method_get_format_date_label_combine"
        @Deprecated("")
        const val METHOD_NET_USAGE_COMBINE = "method_net_usage_combine"
        @Deprecated("")
        const val METHOD_NET_USAGE_MONTH = "method_net_usage_month"
        @Deprecated("")
        const val METHOD_NET_USAGE_DAILY = "method_net_usage_daily"
        @Deprecated("")
        const val KEY_NET_USAGE_MONTH = "key_net_usage_month"

        @Deprecated("")
        const val KEY_NET_USAGE_DAILY = "key_net_usage_daily"

        @Deprecated("")
        const val KEY_NET_USAGE_COMBINE_MONTH = "key_net_usage_combine_month"

        @Deprecated("")
        const val KEY_NET_USAGE_COMBINE_DAILY = "key_net_usage_combine_daily"

        @Deprecated("")
        const val KEY_DATE_LABEL_START = "key_date_label_start"

        @Deprecated("")
        const val KEY_DATE_LABEL_END = "key_date_label_end"

        /**
         * Result key telling the card whether data follows: VALUE_STATEMENT_AGREED, or
         * VALUE_STATEMENT_NOT_AGREED when the rest of the data is withheld.
         */
        private const val KEY_STATEMENT_PERMISSION = "statement_permission"
        /**
         * Net-usage result key: 0 when the device has no SIM card, and then nothing else is
         * returned; 1 otherwise.
         */
        private const val KEY_STATEMENT_SIM = "statement_sim"
        private const val KEY_MEMORY_SIZE = "memory_size"
        private const val KEY_CLEANABLE_APP_COUNT = "cleanable_app_count"
        private const val KEY_CLEAN_SIZE = "clean_size"

        private const val VALUE_STATEMENT_AGREED = 1
        private const val VALUE_STATEMENT_NOT_AGREED = 0
    }

    /**
     * Last memory snapshot, replaced whenever getMemoryUsed finds it stale; null until the first
     * successful reading.
     */
    private var lastMemoryUsedCache: MemoryUsedCache? = null

    /**
     * Created on first use, only by the net-usage branches of call, to turn card data into JSON
     * strings.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    override fun onCreate() = false

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    /**
     * Pairs a used-memory byte count and an optimizable-app count with the elapsedRealtime moment
     * the snapshot was taken.
     */
    private class MemoryUsedCache(val memorySize: Long, val cleanableAppCount: Int) {
        val createdTime = SystemClock.elapsedRealtime()
        fun isFresh(): Boolean {
            // Example: a snapshot created at 10000 ms and checked at 10400 gives 400 < 500, so it
            // is fresh; checked at 10500 it gives 500, so it is stale. elapsedRealtime is
            // monotonic, so changes to the wall clock do not affect this.
            return SystemClock.elapsedRealtime() - createdTime < MEMORY_OUTDATED_THRESHOLD
        }

        /**
         * Equality and hashCode look only at memorySize and cleanableAppCount, so two snapshots
         * with equal figures taken at different times are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MemoryUsedCache) return false
            if (memorySize != other.memorySize) return false
            if (cleanableAppCount != other.cleanableAppCount) return false
            return true
        }

        override fun hashCode(): Int {
            var result = memorySize.hashCode()
            result = 31 * result + cleanableAppCount.hashCode()
            return result
        }

        override fun toString(): String {
            return "MemoryUsedCache(memorySize=$memorySize, cleanableAppCount=$cleanableAppCount)"
        }
    }

    /**
     * Returns the cached snapshot while it is fresh. Otherwise it reads memory from
     * ActivityManager, counts optimizable apps, stores the new snapshot and returns it. Returns
     * null, leaving the cache untouched, when the activity service cannot be obtained.
     */
    private fun getMemoryUsed(): MemoryUsedCache? {
        lastMemoryUsedCache?.takeIf { it.isFresh() }?.let {
            PhoneManagerLog.debug(
                TAG,
                "getMemoryUsed in time ${it.createdTime}, ${SystemClock.elapsedRealtime()}, ${it.memorySize}"
            )
            return it
        }
        val context = BaseApplication.appContext
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return if (activityManager != null) {
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            PhoneManagerLog.debug(
                TAG,
                "getMemoryUsed totalMem=${memoryInfo.totalMem}, availMem=${memoryInfo.availMem}"
            )
            // Used memory is total minus available, both in bytes; for example, totalMem
            // 8,000,000,000 and availMem 3,000,000,000 give 5,000,000,000.
            val memoryUsed = memoryInfo.totalMem - memoryInfo.availMem
            val cleanableAppCount = RunningAppFilter.countOptimizableApps(context)
            val newCache = MemoryUsedCache(memoryUsed, cleanableAppCount)
            lastMemoryUsedCache = newCache
            newCache
        } else null
    }

    /**
     * Reports a card instance as added the first time its id is seen, then marks it in
     * SharedPreferences so later calls for the same id stay silent. Does nothing when the extras,
     * the id or the card type is missing.
     */
    private fun handleInstanceId(extras: Bundle?) {
        val instanceId = extras?.getString(INSTANCE_ID) ?: return
        val cardType = extras.getString(CARD_TYPE) ?: return
        PhoneManagerLog.debug(TAG, "handleInstanceId $instanceId, $cardType")
        val firstEnterKey = CARD_FIRST_ENTER_PREFIX + instanceId
        // The preferences file is named after TAG and outlives the process, so the once-per-id
        // rule holds across restarts.
        val preferences = BaseApplication.appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
        if (!preferences.getBoolean(firstEnterKey, false)) {
            PhoneManagerLog.debug(TAG, "handleInstanceId first add card!")
            StatisticsReporter.reportCardAdded(cardType, System.currentTimeMillis(), instanceId)
            // The flag is set only after the report call returns; apply() writes it to disk
            // asynchronously.
            preferences.edit().putBoolean(firstEnterKey, true).apply()
        }
    }

    /**
     * Without an agreed statement, only the permission flag 0 is written. Otherwise it writes flag
     * 1, the stored clean size, and the memory figures when they are available.
     */
    private fun putGetCleanAndMemoryResult(result: Bundle) {
        if (AppSettings.isStatementAgreedLegacy(BaseApplication.appContext)) {
            result.putInt(KEY_STATEMENT_PERMISSION, VALUE_STATEMENT_AGREED)
            // Reads the storage card row stored under the fixed key "storage_time_key"; a missing
            // row or a null clearSize leaves the clean size at 0.
            val cardEntity = IdleOptimizeDBProvider.selectDatabase(BaseApplication.appContext).storageCardDao()
                .get("storage_time_key")
            PhoneManagerLog.debug(TAG, "putGetCleanAndMemoryResult entity=$cardEntity")
            var cleanSize = 0L
            cardEntity?.clearSize?.let {
                cleanSize = it
            }
            result.putLong(KEY_CLEAN_SIZE, cleanSize)
            // KEY_MEMORY_SIZE and KEY_CLEANABLE_APP_COUNT are left out entirely when getMemoryUsed
            // returns null, so readers must handle their absence.
            getMemoryUsed()?.let {
                result.putLong(KEY_MEMORY_SIZE, it.memorySize)
                result.putInt(KEY_CLEANABLE_APP_COUNT, it.cleanableAppCount)
            }
        } else {
            result.putInt(KEY_STATEMENT_PERMISSION, VALUE_STATEMENT_NOT_AGREED)
        }
    }

    private fun putGetOneKeyOptResult(result: Bundle) {
        if (AppSettings.isStatementAgreedLegacy(BaseApplication.appContext)) {
            result.putInt(KEY_STATEMENT_PERMISSION, VALUE_STATEMENT_AGREED)
            // The score is stored under a key equal to the method name itself, not under a
            // separate KEY_ constant.
            result.putInt(METHOD_GET_ONE_KEY_OPT_RESULT, AppSettings.getOneKeyOptScore())
        } else {
            result.putInt(KEY_STATEMENT_PERMISSION, VALUE_STATEMENT_NOT_AGREED)
        }
    }

    /**
     * Checks the lock state first, then tests each known method in turn; anything unmatched falls
     * through to the base implementation.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Returns null before touching preferences, databases or system services while the user is
        // still locked.
        if (!VolumeEnvironment.isUserUnlocked(context)) {
            PhoneManagerLog.warn(TAG, "call $method but user locked")
            return null
        }
        val result = Bundle()
        PhoneManagerLog.debug(TAG, "call:$method, arg = $arg, extras = $extras")
        if (METHOD_GET_ONE_KEY_OPT_RESULT == method) {
            handleInstanceId(extras)
            putGetOneKeyOptResult(result)
            return result
        }
        if (METHOD_GET_CLEAN_AND_MEMORY_RESULT == method) {
            handleInstanceId(extras)
            putGetCleanAndMemoryResult(result)
            return result
        }
        // Both helpers write KEY_STATEMENT_PERMISSION from the same check, so the second value
        // overwrites the first.
        if (METHOD_GET_ONE_KEY_OPT_AND_CLEAN_AND_MEMORY_RESULT == method) {
            handleInstanceId(extras)
            putGetOneKeyOptResult(result)
            putGetCleanAndMemoryResult(result)
            return result
        }
        // The date-label methods skip handleInstanceId and the statement check, and return only
        // the start and end labels.
        if (METHOD_GET_FORMAT_DATE_LABEL == method) {
            val dateLabels = NetUsageCardHelper.getFormatDateLabels(false)
            result.putString(KEY_DATE_LABEL_START, dateLabels.first)
            result.putString(KEY_DATE_LABEL_END, dateLabels.second)
            PhoneManagerLog.debug(TAG, "call: result = $result")
            return result
        }
        if (METHOD_GET_FORMAT_DATE_LABEL_COMBINE == method) {
            val dateLabels = NetUsageCardHelper.getFormatDateLabels(true)
            result.putString(KEY_DATE_LABEL_START, dateLabels.first)
            result.putString(KEY_DATE_LABEL_END, dateLabels.second)
            PhoneManagerLog.debug(TAG, "call: result = $result")
            return result
        }
        // The net-usage methods check for a SIM card, then for statement agreement and usage
        // access, before any instance is reported or any data is gathered.
        if (
            method == METHOD_NET_USAGE_COMBINE ||
            method == METHOD_NET_USAGE_DAILY ||
            method == METHOD_NET_USAGE_MONTH
        ) {
            val context = BaseApplication.appContext
            if (!NetUsageUtils.hasSimCardInDevice(context)) {
                result.putInt(KEY_STATEMENT_SIM, 0)
                return result
            }
            result.putInt(KEY_STATEMENT_SIM, 1)
            val statementAgreed = AppSettings.isStatementAgreedLegacy(context)
            val hasUsagePermission = UsagePermissionHelper.isUsagePermissionGranted(context)
            // If either consent is missing, flag 0 is returned without calling handleInstanceId,
            // so the card instance is not reported until both are granted.
            if (!statementAgreed || !hasUsagePermission) {
                PhoneManagerLog.debug(
                    TAG,
                    "call: net usage statementAgreed = $statementAgreed, " +
                            "hasUsagePermission = $hasUsagePermission"
                )
                result.putInt(KEY_STATEMENT_PERMISSION, VALUE_STATEMENT_NOT_AGREED)
                return result
            }
            result.putInt(KEY_STATEMENT_PERMISSION, VALUE_STATEMENT_AGREED)
            // Periods in milliseconds: one day for monthly data, one hour for daily data
            when (method) {
                METHOD_NET_USAGE_MONTH -> {
                    handleInstanceId(extras)
                    val quickCardData = NetUsageCardHelper.getNetUsageCardData(context,
                        86400000L, false)
                    result.putString(KEY_NET_USAGE_MONTH, gson.toJson(quickCardData))
                }
                METHOD_NET_USAGE_DAILY -> {
                    handleInstanceId(extras)
                    val quickCardData = NetUsageCardHelper.getNetUsageCardData(context,
                        3600000L, false)
                    val dataStr = gson.toJson(quickCardData)
                    PhoneManagerLog.debug(TAG, "call: dataStr = $dataStr")
                    result.putString(KEY_NET_USAGE_DAILY, dataStr)
                }
                METHOD_NET_USAGE_COMBINE -> {
                    // The combined card fetches both series with the combine flag set to true:
                    // hourly data goes under the daily key and daily data under the monthly key.
                    handleInstanceId(extras)
                    var quickCardData = NetUsageCardHelper
                        .getNetUsageCardData(context, 3600000L, true)
                    result.putString(KEY_NET_USAGE_COMBINE_DAILY, gson.toJson(quickCardData))
                    quickCardData = NetUsageCardHelper
                        .getNetUsageCardData(context, 86400000L, true)
                    result.putString(KEY_NET_USAGE_COMBINE_MONTH, gson.toJson(quickCardData))
                }
            }
            PhoneManagerLog.debug(TAG, "call: end")
            return result
        }
        // Unknown methods go to ContentProvider.call, whose base version returns null.
        return super.call(method, arg, extras)
    }
}
