/*
 * Collects the figures shown on the optimization card and turns them into display strings.
 * requestData first calls refreshDataMode, which chooses daily or extended mode and sets the query
 * window in queryDays. It then builds the six fixed items and fetches each value through
 * getDailyOptimizeData, from content providers, a system service reached by reflection, or the
 * local database. Items whose value is negative are dropped and the rest are stored in
 * cachedItems. In daily mode each value is formatted with its unit at once by convertValueAndUnit;
 * in extended mode the raw number is kept as content, and getUnitFromCardInfo later splits it into
 * number and unit.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.oplus.phonemanager.clear.storage.StorageCacheHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.database.IdleOptimizeDBProvider
import java.util.Locale

/**
 * 获取数据辅助类
 */
object OptimizeDataHelper {

    private const val TAG: String = "OptimizeDataHelper"

    /**
     * Authority queried by getClearCacheSize for the size of cleared cache.
     */
    private const val CLEAR_PROVIDER: String = "content://com.oplus.phonemanager.clear.ClearInfoProvider"

    /**
     * Assigned to abnormalAppUri on the first getAbnormalAppCount call.
     */
    private const val ABNORMAL_APP_URI_AOSP: String = "content://com.oplus.athena.database/abnormal_application_cleanup"

    /**
     * Used by getInterceptionCount when FeatureOption.isAboveAndroid12() is true, and with the
     * /record path by getCountByDateAndLaunchType in every mode.
     */
    private const val STARTUP_RECORD_URI_AOSP: String = "content://com.oplus.startup.provider"

    /**
     * Used by getInterceptionCount when FeatureOption.isAboveAndroid12() is false.
     */
    private const val STARTUP_RECORD_URI_BBK: String = "content://com.oplus.safecenter.startup.record.provider"

    /**
     * Content given to every item by getItemsWithDefault in extended mode, where content holds a
     * raw number rather than formatted text.
     */
    private const val defaultValue = "0"


    @Volatile
    private var cachedItems = arrayListOf<OptimizeItemInfo>()
    /**
     * Time in milliseconds of the last full fetch. requestData returns the cache for calls within
     * 200 ms of it, and resetLastRequestTime sets it to 0 so the next call fetches again.
     */
    private var lastRequestTime = 0L

    /**
     * Resolved on the first getAbnormalAppCount call and reused by later calls.
     */
    private var abnormalAppUri: String? = null

    /**
     * Chosen once by getInterceptionCount from the platform check and reused afterwards.
     */
    private var startupUri: String? = null

    /**
     * Version code shared by getSmartEngineVersion and isPreloadVersionSupported. It is re-read
     * only while it is below their thresholds, and saveWidgetVersion stores whatever value it
     * holds at that moment.
     */
    private var smartEngineCode: Long = 0

    /**
     * Number of days each query covers, set by refreshDataMode: 1 in daily mode, and 7 or
     * TimeUtils.getDayOfWeek() in extended mode. Every fetch method reads it, so refreshDataMode
     * must run before them.
     */
    private var queryDays = 1

    /**
     * Set by refreshDataMode. It selects the extended provider methods and decides whether item
     * content is a raw number or formatted text.
     */
    private var useExtendedData = false
    /**
     * 表示优化内容实体类
     */
    data class OptimizeItemInfo(
        var type: Int,
        var title: String,
        var content: String = "",
        var value: Double = 0.0,
        var lastValue: Double = 0.0,
        var loading: Boolean = false
    )

    /**
     * 根据类型构建优化项列表
     *
     * 该方法创建一个列表，包含应用程序的各种优化项，每个优化项具有类型和标题
     * 这些优化项描述了应用程序的不同方面，如清理缓存、碎片整理、拦截应用启动等
     *
     * @param context 上下文，用于获取应用资源
     * @return 优化项列表
     */
    @SuppressLint("ResourceType")
    private fun buildItemList(context: Context): ArrayList<OptimizeItemInfo> {
        /**
         * Types 1 to 6 are the keys that getDailyOptimizeData and convertValueAndUnit switch on,
         * so a new item needs a matching branch in both. A fresh list is built on each call, so
         * filling it never changes the items of the previous cache.
         */
        return ArrayList<OptimizeItemInfo>().apply {
            // 添加不同的优化项目，具体包括清理缓存、碎片整理、拦截应用启动等
            add(
                OptimizeItemInfo(
                    1,
                    context.getString(R.string.optimize_card_clean_cache)
                )
            )
            add(
                OptimizeItemInfo(
                    2,
                    context.getString(R.string.optimize_card_defrag)
                )
            )

            add(
                OptimizeItemInfo(
                    3,
                    context.getString(R.string.optimize_card_intercept_app_startup)
                )
            )
            add(
                OptimizeItemInfo(
                    4,
                    context.getString(R.string.optimize_card_optimize_app_mem)
                )
            )
            add(
                OptimizeItemInfo(
                    5,
                    context.getString(R.string.optimize_card_optimize_touch_response)
                )
            )
            add(
                OptimizeItemInfo(
                    6,
                    context.getString(R.string.optimize_card_optimize_app_startup)
                )
            )
        }
    }

    /**
     * 转换值单位，根据项类型将数值转换为相应的带单位字符串
     *
     * @param context 上下文环境，用于获取资源和格式化数据
     * @param itemInfo OptimizeItemInfo对象，表示优化项的类型和标题
     * @param value 待转换的数值
     */
    @JvmStatic
    fun convertValueAndUnit(context: Context, itemInfo: OptimizeItemInfo, value: Long) {
        // The result replaces itemInfo.content, and unknown types get an empty string.
        val content = when (itemInfo.type) {
            // Values here are sizes in bytes. If formatting throws, the content is left empty and
            // the error is not passed on.
            1, 2 -> {
                try {
                    UnitFormatUtils.formatSize(context, value).toString()
                } catch (e: Exception) {
                    PhoneManagerLog.error(TAG, "COUIUnitConversionUtils error: ${e.message}")
                    ""
                }
            }

            3, 4 -> {
                val countInt = value.toInt()
                // Counts are capped before the plural lookup so that the quantity and the text
                // agree; a value of 1500 shows as 999.
                val count = if (value > 999L) 999 else countInt
                context.resources.getQuantityString(R.plurals.optimize_card_times, count, count)
            }

            5, 6 -> {
                // Durations in milliseconds. Values up to 999 show as milliseconds and larger ones
                // as seconds with one decimal; for example, 1500 gives second = 1.5, shown as 1.5
                // with plural quantity 1.
                if (value > 999L) {
                    val second = value / 1000f
                    // Values over 999 seconds are fixed at 999 seconds; for example, 1,200,000 ms
                    // gives 1200 s, which is shown as 999.
                    if (second > 999) {
                        context.resources.getQuantityString(
                            R.plurals.optimize_card_second,
                            999,
                            999
                        )
                    } else {
                        val formatString = String.format(Locale.getDefault(), "%.1f", second)
                        context.resources.getQuantityString(
                            R.plurals.optimize_card_second,
                            second.toInt(),
                            formatString
                        )
                    }
                } else {
                    context.resources.getQuantityString(
                        R.plurals.optimize_card_millisecond,
                        value.toInt(),
                        value.toInt()
                    )
                }

            }

            else -> ""
        }

        itemInfo.content = content
        PhoneManagerLog.debug(TAG, "[convertValueAndUnit],newValue: " + itemInfo.title + ",content: " + itemInfo.content)
    }

    /**
     * Asks the clear provider for the size cleared over queryDays days. It returns -1 when no
     * provider is found or the call throws, and also when the reply is null, because the cast to
     * Long then throws inside the try.
     */
    private fun getClearCacheSize(context: Context): Long {

        val call = Bundle()
        call.putString("caller_package", "com.oplus.phonemanager")
        call.putInt("caller_query_days", queryDays)
        call.putInt("caller_clear_type", 1)

        var result: Long = -1

        val provider = acquireProviderClient(context.contentResolver, CLEAR_PROVIDER)

        try {
            provider?.let {
                result = it.call("get_clear_size", null, call)
                    ?.get("clear_size") as Long
                PhoneManagerLog.debug(TAG, "getClearCacheData = $result")
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getClearCacheData failed : $e")
        }
        // Closing after the try releases the client on both success and failure.
        provider?.close()
        return result
    }

    /**
     * Count of cleaned abnormal apps over queryDays days from the provider at abnormalAppUri. When
     * isSmartEngineFeatureEnabled is true, the memory-optimization counts stored locally are added
     * on top.
     */
    private fun getAbnormalAppCount(context: Context): Long {
        if (abnormalAppUri == null) {
            PackageUtils.isPackageInstalled(context, "com.oplus.athena")
            abnormalAppUri = ABNORMAL_APP_URI_AOSP
        }
        val call = Bundle()
        call.putString("caller_package", "com.oplus.phonemanager")
        call.putString("caller_query_time", queryDays.toString())

        var result: Long = -1

        val provider = acquireProviderClient(context.contentResolver, abnormalAppUri!!)
        try {
            provider?.let {
                // A reply without an Int count makes count null, so the !! throws and the catch
                // leaves the result at -1.
                val count = it.call("get_count", null, call)?.get("count") as? Int
                result = count!!.toLong()
                PhoneManagerLog.debug(TAG, "getClearRawData = $count")
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getClearRawData failed : $e")
        }

        if (isSmartEngineFeatureEnabled(context)) {
            result += getMemoryDataFromLocal(queryDays)
        }

        provider?.close()
        return result
    }

    /**
     * Parses item.content, which in extended mode is a raw number string, formats it by type, and
     * returns UnitFormatUtils.splitValueAndUnit of the text. Content that is not a number is
     * treated as 0, and unknown types format to an empty string.
     */
    fun getUnitFromCardInfo(
        context: Context,
        itemInfo: OptimizeItemInfo,
    ): Triple<Boolean, String, String> {
        val valueDouble = itemInfo.content.toDoubleOrNull() ?: 0.0
        val content = when (itemInfo.type) {
            1, 2, 7, 8, 10 -> {
                try {
                    // 表示字节大小，最大值是 99.9gb
                    val maxbyte = 107266808217.6
                    // maxbyte equals 99.9 × 1024³, so any larger size shows the fixed text instead
                    // of a formatted value.
                    if (valueDouble < maxbyte) {
                        UnitFormatUtils.formatCardSize(context, valueDouble.toLong()).toString()
                    } else {
                        "99.9 GB"
                    }
                } catch (e: Exception) {
                    PhoneManagerLog.error(TAG, "[getUnitFromCardInfo] error: ${e.message}")
                    ""
                }
            }

            3, 4, 9 -> {
                val countInt = valueDouble.toInt()
                // Counts here are capped at 9999 rather than the 999 used by convertValueAndUnit;
                // for example, 12000 shows as 9999.
                val count = if (valueDouble > 9999) 9999 else countInt
                context.resources.getQuantityString(R.plurals.optimize_card_times, count, count)
            }

            5, 6 -> {
                formatTimeValue(context, valueDouble)
            }

            11 -> {
                context.resources.getQuantityString(
                    R.plurals.optimize_app_booster_count,
                    valueDouble.toInt(),
                    valueDouble.toInt()
                )
            }

            else -> ""
        }
        return UnitFormatUtils.splitValueAndUnit(content)
    }

    /**
     * Chooses the largest unit whose value stays under 60, shown with two decimals and the whole
     * part as the plural quantity. For example, 4500 gives 4.50 seconds; 90000 gives 90 s and so
     * 1.50 minutes; 7,200,000 gives 120 minutes and so 2.00 hours. Values up to 999 stay whole
     * milliseconds.
     */
    private fun formatTimeValue(
        context: Context,
        valueDouble: Double,
    ): String {
        return when {
            valueDouble > 999 -> {
                // 大于999ms，转换为秒
                val second = valueDouble / 1000f
                if (second < 60) {
                    // 秒级别，保留2位小数
                    context.resources.getQuantityString(
                        R.plurals.optimize_card_second,
                        second.toInt(),
                        String.format(Locale.getDefault(), "%.2f", second)
                    )
                } else {
                    // 大于60秒，转换为分钟
                    val minute = second / 60
                    if (minute < 60) {
                        // 分钟级别，保留2位小数
                        context.resources.getQuantityString(
                            R.plurals.optimize_card_minute,
                            minute.toInt(),
                            String.format(Locale.getDefault(), "%.2f", minute)
                        )
                    } else {
                        // 大于60分钟，转换为小时
                        val hour = minute / 60
                        // 小时级别，保留2位小数
                        val formattedHour = String.format(Locale.getDefault(), "%.2f", hour)
                        context.resources.getQuantityString(
                            R.plurals.optimize_card_hour,
                            hour.toInt(),
                            formattedHour
                        )
                    }
                }
            }

            else -> context.resources.getQuantityString(
                R.plurals.optimize_card_millisecond,
                valueDouble.toInt(),
                valueDouble.toInt()
            )
        }
    }


    /**
     * Returns an unstable client, or null when no provider matches or acquiring it throws. Callers
     * check for null and close the client themselves after use.
     */
    @JvmStatic
    fun acquireProviderClient(contentResolver: ContentResolver, uri: String): ContentProviderClient? {
        return try {
            contentResolver.acquireUnstableContentProviderClient(Uri.parse(uri))
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getContentProviderClient failed : $e")
            null
        }
    }

    /**
     * Must run before any fetch, because it sets queryDays and useExtendedData, which every
     * provider query reads. requestData and getItemsWithDefault call it on each use.
     */
    @JvmStatic
    fun refreshDataMode(context: Context) {
        if (isExtendedDataSupported(context)) {
            useExtendedData = true
            queryDays = when {
                FeatureOption.isAndroid15OrAbove() -> 7
                else -> TimeUtils.getDayOfWeek()
            }
        } else {
            useExtendedData = false
            queryDays = 1
        }
    }


    /**
     * Needs both the engine version threshold and the platform check. Through
     * getSmartEngineVersion it may also refresh smartEngineCode as a side effect.
     */
    @JvmStatic
    fun isExtendedDataSupported(context: Context?): Boolean =
        getSmartEngineVersion(context) >= 12041L && FeatureOption.isAboveAndroid13()


    /**
     * 获取启动数据
     */
    private fun getStartupData(): Long {
        // Queries user id 0 over the current query window.
        return getOptimizeStartupData(queryDays, 0)
    }

    /**
     * 通过反射获取资源预加载信息中的总预加载时间
     */
    private fun getOptimizeStartupData(days: Int, userId: Int): Long {
        var result = -1L
        // The class and its getResPreloadInfo(int, int) method are looked up by name. Because
        // Throwable is caught, a missing class or method, or an error raised inside the call,
        // yields -1. A bundle without total_preload_time gives 0, the default of Bundle.getLong.
        try {
            val managerClass = Class.forName("android.app.OplusActivityManager")
            val manager = managerClass.getConstructor().newInstance()
            val method = managerClass.getMethod(
                "getResPreloadInfo",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            val bundle = method.invoke(manager, days, userId) as? Bundle
            if (bundle != null) {
                result = bundle.getLong("total_preload_time")
            }
            PhoneManagerLog.debug(TAG, "getOptimizeStartupData: $result")
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "getOptimizeStartupData, e: $e")
        }
        return result
    }

    /**
     * 获取优化数据
     */
    @JvmStatic
    fun getDailyOptimizeData(
        context: Context,
        type: Int,
    ): Long {
        // Dispatches on the item type from buildItemList, and types 2 and 5 switch to the extended
        // provider methods when useExtendedData is set. Any exception becomes -1, which
        // requestData treats as a failed item; unknown types return 0 and are kept.
        val result = try {
            when (type) {
                1 -> {
                    getClearCacheSize(context)
                }

                2 -> {
                    if (useExtendedData) {
                        getOptimizeData(context, "getAllFragment")
                    } else {
                        getOptimizeData(context, "getFragmentResultByDay")
                    }
                }

                3 -> {
                    getRecordCount(context)
                }

                4 -> {
                    getAbnormalAppCount(context)
                }

                5 -> {
                    if (useExtendedData) {
                        getOptimizeData(context, "getAllTouchResponse")
                    } else {
                        getOptimizeData(context, "getTouchResultByDay")
                    }
                }

                6 -> {
                    getStartupData()
                }

                else -> {
                    0L
                }
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getDailyOptimizeData error,type: $type,msg: ${e.message}")
            -1L
        }
        PhoneManagerLog.debug(TAG, "getData: type: $type,value: $result ")
        return result
    }

    @JvmStatic
    fun getInterceptionCount(context: Context, method: String, key: String): Long {
        // The URI is chosen on the first call and cached in startupUri, so the platform check is
        // not repeated.
        if (startupUri == null) {
            startupUri =
                if (FeatureOption.isAboveAndroid12()) {
                    STARTUP_RECORD_URI_AOSP
                } else {
                    PackageUtils.isPackageInstalled(context, "com.oplus.safecenter")
                    STARTUP_RECORD_URI_BBK
                }

        }
        var result: Long = -1

        val provider = acquireProviderClient(context.contentResolver, startupUri!!)

        provider?.let {
            try {
                val resultBundle = provider.call(method, null, null)
                // A missing key reads as 0 through Bundle.getInt. A null reply gives -1 for both
                // counts, so the sum is -2, which the final check turns into -1.
                val autoCount = resultBundle?.getInt("auto_count_day") ?: -1
                val associateCount =
                    resultBundle?.getInt("associate_count_day") ?: -1
                result = (autoCount + associateCount).toLong()
                PhoneManagerLog.debug(TAG, "getInterceptionCount autoCount = $autoCount,associateCount = $associateCount")
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "getInterceptionCount failed , method = $method : $e")
            }
        }
        provider?.close()
        // Any negative sum is reported as a plain -1, so callers see a single failure value.
        return if (result >= 0) result else -1
    }

    /**
     * Extended mode sums startup records over queryDays days from the record table, while daily
     * mode asks the startup provider for the day's interception count.
     */
    private fun getRecordCount(context: Context): Long {
        return if (useExtendedData) {
            // 查询启动次数，按照 launch_type = 1 进行条件过滤
            getCountByDateAndLaunchType(context)
        } else {
            getInterceptionCount(context, "get_count_by_day", "auto_count_day")
        }
    }

    @JvmStatic
    fun getSmartEngineVersion(context: Context?): Long {
        // The package is re-read only while the cached code is below 12041. A code of 0 is
        // therefore retried on every call, and a code at or above the threshold is never
        // refreshed.
        if (smartEngineCode < 12041L) {
            smartEngineCode = getSmartEngineCode(context)
        }
        return smartEngineCode
    }

    @JvmStatic
    fun isNewFeatureSupported(context: Context?): Boolean {
        return (getSmartEngineVersion(context) >= 120100L) && FeatureOption.isAndroid14OrAbove()
    }

    @JvmStatic
    fun isPreloadVersionSupported(context: Context?): Boolean {
        // Uses a higher threshold than getSmartEngineVersion and re-reads until the cached code
        // reaches 12096; both methods write the same smartEngineCode.
        if (smartEngineCode < 12096L) {
            smartEngineCode = getSmartEngineCode(context)
        }
        return smartEngineCode >= 12096L
    }

    @JvmStatic
    fun getSmartEngineCode(context: Context?): Long {
        // A null context or a missing package both give 0, which is below every version threshold
        // in this object.
        if (context == null) {
            return 0
        }
        var versionCode = 0L
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(
                "com.oplus.smartengine", 0
            )
            versionCode = packageInfo.longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error(TAG, "[getSmartEngineCode] error, e: $e")
        }
        PhoneManagerLog.debug(TAG, "[getSmartEngineCode] versionCode: $versionCode")
        return versionCode
    }

    /**
     * Sums memoryOptimizeCount over count consecutive days ending today, matching each day's
     * yyyyMMdd string against memoryOptimizeTime. For count 3 it checks today, yesterday and the
     * day before, stepping back 86,400,000 ms each time. If today parses to 0 the loop is skipped.
     * The row that findByDay returns for the queryDays string is then added.
     */
    private fun getMemoryDataFromLocal(count: Int): Long {
        val provider = IdleOptimizeDBProvider.selectDatabase()
        val dao = provider.memoryOptimizeDao()
        val allOptimizeData = dao.getAll()
        var today = TimeUtils.dateToTimestamp(TimeUtils.getToday(), "yyyyMMdd")
        var result = 0L
        if (today != 0L) {
            for (numbers in 0 until count) {
                val date = TimeUtils.formatTimestampChina((today), "yyyy-MM-dd").replace("-", "")
                allOptimizeData.forEach { optimizeData ->
                    if (date == optimizeData.memoryOptimizeTime) {
                        result += optimizeData.memoryOptimizeCount.toLong()
                    }
                }
                today -= 86400000L
            }
        }
        val dataToday = dao.findByDay(queryDays.toString())
        val todayValue = dataToday?.memoryOptimizeCount?.toLong() ?: 0L
        result += todayValue
        PhoneManagerLog.debug(TAG, "[getMemoryDataFromLocal] count: $count, value: $result")
        return result
    }

    /**
     * 获取优化数据
     *
     * 该方法通过调用远程方法来获取优化数据
     * 它根据给定的方法名称和查询天数，从对应的内容提供者获取相关数据
     *
     * @param context 上下文，用于获取内容解析器
     * @param methodName 方法名称，指定要调用的优化方法
     * @return Long 优化数据的结果，如果没有找到数据或发生异常则返回-1
     */
    private fun getOptimizeData(
        context: Context,
        methodName: String
    ): Long {
        // Sends today's date and queryDays, and the provider method named by methodName decides
        // what is counted. No provider or a null reply leaves -1, while a reply without result
        // reads as 0 through Bundle.getInt.
        val call = Bundle()
        call.putString("date", TimeUtils.getToday())
        call.putInt("days", queryDays)

        var result: Long = -1
        val provider = acquireProviderClient(
            context.contentResolver,
            "content://com.oplus.phonemanager.IdleOptimizeProvider"
        )
        provider?.let {
            try {
                val number = it.call(methodName, null, call)?.getInt("result")
                if (number != null) {
                    result = number.toLong()
                }
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "getOptimizeData, methodName: $methodName,error: $e")
            }
        }
        provider?.close()
        PhoneManagerLog.debug(TAG, "getOptimizeData, methodName: $methodName,result: $result")
        return result
    }

    /**
     * Adds the count column of every record row with launch_type 1 for each day. The loop
     * 0..queryDays-1 runs queryDays times, passing the day's millisecond timestamp as text. A
     * failing query is logged and that day adds nothing, and if today parses to 0 the method
     * returns 0.
     */
    @SuppressLint("Range")
    fun getCountByDateAndLaunchType(context: Context): Long {
        val countDay = queryDays - 1
        var today = TimeUtils.dateToTimestamp(TimeUtils.getToday(), "yyyyMMdd")
        var result: Long = 0
        if (today != 0L) {
            for (numbers in 0..countDay) {
                try {
                    context.contentResolver.query(
                        Uri.parse("${STARTUP_RECORD_URI_AOSP}/record"),
                        null,
                        "date = ? AND launch_type = ? ",
                        arrayOf(today.toString(), "1"),
                        null,
                        null
                    )?.use { cursor ->
                        while (cursor.moveToNext()) {
                            val countIndex = cursor.getColumnIndex("count")
                            val countResult: String = cursor.getString(countIndex)
                            result = (countResult.toLong()) + result
                        }
                    }
                } catch (e: Exception) {
                    PhoneManagerLog.error(TAG, "[getCountByDateAndLaunchType] database error: $e")
                }
                today -= 86400000L
            }
        }
        PhoneManagerLog.debug(TAG, "queryDays: $queryDays,, totalCount: $result")
        return result

    }


    fun startCleanUpMemory(context: Context) {
        PhoneManagerLog.debug(TAG, "startCleanUpMemory")
        ClearUtil.startCleanUpMemory(context, arrayListOf<String>())
    }


    /**
     * Synchronized so that concurrent callers do not fetch at the same time, and a null context
     * returns the current cache unchanged. refreshDataMode and buildItemList run before the 200 ms
     * throttle check, so the mode is refreshed even when the cached list is returned.
     */
    @Synchronized
    fun requestData(context: Context?): ArrayList<OptimizeItemInfo> {
        context?.let {
            refreshDataMode(it)
            val items = buildItemList(it)
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastRequestTime < 200L) {
                PhoneManagerLog.debug(TAG, "requestData---ignore----")
                return cachedItems
            }
            // The explicit iterator allows failed items to be removed during the walk. A negative
            // value is recorded through ClearStatistics and drops that item from the result.
            val loopIterator = items.iterator()
            while (loopIterator.hasNext()) {
                val item = loopIterator.next()
                val value = getDailyOptimizeData(it, item.type)
                if (value < 0) {
                    // 保存统计数据
                    ClearStatistics.onRequestDataFail(it, item.title)
                    PhoneManagerLog.debug(TAG, "requestData fail:${item.title}")
                    // 如果条件不满足，我们可以直接移除它
                    loopIterator.remove()
                } else {
                    // Extended mode keeps the raw number, so 1500 becomes the content 1500, which
                    // getUnitFromCardInfo splits later; daily mode formats it here.
                    if (useExtendedData) {
                        item.content = value.toString()
                    } else {
                        convertValueAndUnit(it, item, value)
                    }
                }
            }
            if (isMidSmartEngineEnabled(it)) {
                updateTemperatureOptimize(it)
            }
            cachedItems = items
            lastRequestTime = currentTime
        }
        return cachedItems
    }

    /**
     * Resets the thermal optimization counter in system settings on the first call, or on a new
     * day when TimeUtils.getDayOfWeek() returns 1. The saved day is written on every call, so a
     * second call on the same day does not clear again.
     */
    private fun updateTemperatureOptimize(context: Context) {
        val savedDay: String =
            CardIdlePreferences.getPreferenceValue(context, "last_temperature_optimize_day", "")
        val currentDay = TimeUtils.getToday()
        val offsetDay = TimeUtils.getDayOfWeek()
        // 当第一次查询本地为空或者当前日期和上次同步日期不同并且偏移天数为1，则需要清理温控优化数据
        if (savedDay.isEmpty() || (savedDay != currentDay && offsetDay == 1)) {
            PhoneManagerLog.debug(
                TAG, "[updateTemperatureOptimize] clear data,  savedDay: $savedDay, " +
                        "currentDay: $currentDay, offsetDay: $offsetDay"
            )
            Settings.System.putInt(context.contentResolver, "oplus_customize_thermal_control_optimization_number", 0)
        }
        CardIdlePreferences.put(context, "last_temperature_optimize_day", currentDay)
    }


    /**
     * Stores the smartEngineCode cached at that moment, which stays 0 until a version check has
     * run, against the widget code.
     */
    fun saveWidgetVersion(context: Context, widgetCode: String) {

        StorageCacheHelper.saveCardClearEngineVersion(context, widgetCode, smartEngineCode)
    }

    /**
     * Compares the stored version with the same 12096 threshold used by isPreloadVersionSupported.
     */
    fun isWidgetOutdated(widgetCode: String): Boolean =
        StorageCacheHelper.getCardClearEngineVersion(widgetCode) < 12096L

    fun isMaliciousUnused(context: Context?): Boolean {

        return (getSmartEngineVersion(context) >= 120103L) && FeatureOption.isAndroid14OrAbove()
    }

    /**
     * Fills the card with zero values without querying any source: content "0" in extended mode,
     * or a zero formatted by convertValueAndUnit in daily mode. It overwrites cachedItems but
     * leaves lastRequestTime alone, so a requestData call within 200 ms of the previous fetch
     * still returns these defaults.
     */
    fun getItemsWithDefault(context: Context): ArrayList<OptimizeItemInfo> {
        refreshDataMode(context)
        val items: ArrayList<OptimizeItemInfo> = buildItemList(context)
        items.forEach { newValue ->
            if (useExtendedData) {
                newValue.content = defaultValue
            } else {
                convertValueAndUnit(context.applicationContext, newValue, 0)
            }
        }
        cachedItems = items
        return cachedItems
    }

    fun resetLastRequestTime() {
        this.lastRequestTime = 0L
    }

    /**
     * Returns the list object held in cachedItems without fetching.
     */
    fun getCachedItems(): ArrayList<OptimizeItemInfo> = cachedItems  // 对外暴露缓存值
}
