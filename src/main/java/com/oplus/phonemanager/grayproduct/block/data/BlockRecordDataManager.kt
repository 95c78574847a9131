/*
 * Reads block records from a system content provider and turns them into per-app counts, per-day
 * counts, single block times, a total count and report entries. The provider offers two tables: a
 * record table whose rows each carry a pre-summed count, and a detail table whose rows each stand
 * for one block event. The public count and by-date lookups first probe the detail table once,
 * cache that answer, and then read from whichever table applies. Each query acquires a provider
 * client, closes the cursor and client before returning, and logs exceptions instead of throwing
 * them. A missing client or a null cursor gives an empty list or zero. getRecentReportList also
 * reads the last report time from shared preferences on every call.
 */
package com.oplus.phonemanager.grayproduct.block.data

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockTime
import com.avast.android.sdk.antivirus.partner.obfuscated.DailyBlockCount
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBlockCountRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BlockReportKey
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.grayproduct.block.entity.AppBlockRecordReport

/**
 * Reads block records from the startup record provider.
 */
object BlockRecordDataManager {

    private const val TAG = "BlockRecordDataManager"

    /**
     * Holds the same string as COLUMN_APP_HISTORY_REPORT, so a projection built from one constant
     * can be read back by index with the other.
     */
    private const val COLUMN_APP_ALL_RECORDS = "count"

    private const val COLUMN_APP_HISTORY_REPORT = "count"

    /**
     * Holds the same string as COLUMN_DATE_HISTORY_REPORT and COLUMN_DETAIL_DATE; the record table
     * and the detail table share this date column name.
     */
    private const val COLUMN_DATE_TIME_RECORDS = "date"

    private const val COLUMN_DATE_HISTORY_REPORT = "date"

    private const val COLUMN_CPN_REPORT = "cpn"

    private const val COLUMN_APP_REPORT = "called_pkg"

    private const val COLUMN_APP_REPORT_CREATE = "caller_pkg"

    // 新详情接口对应列名
    private const val COLUMN_DETAIL_DATE = "date"
    /**
     * The detail table has both a date and a time column. getBlockRecordCount and
     * getBlockRecordDetails filter on time, while the other detail queries filter on date.
     */
    private const val COLUMN_DETAIL_TIME = "time"

    // 显示日期queryRange
    private const val START_QUERY_DAY = 1000L * 60L * 60L * 24L * 15

    // 上报queryRange
    private const val END_REPORT_DAY = 1000L * 60L * 60L * 24L * 7

    // 上次上报时间的SharedPreferences名称和key
    private const val GRAY_PRODUCT_REPORT_BLOCK_DATA = "gray_product_report_block_data"

    /**
     * Assigned only at the start of getRecentReportList and read right after it, so the lateinit
     * property is never read before it is set.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Resolved on first use and then fixed for the life of the process. Both URIs below derive
     * from it.
     */
    private val startupAuthority: String by lazy {
        getRecordAuthority()
    }
    private val startupUri: Uri by lazy {
        Uri.parse("content://" + startupAuthority + "/malicious_record")
    }

    private val startupUriDetail: Uri by lazy {
        Uri.parse("content://" + startupAuthority + "/malicious_detail_record")
    }

    /**
     * Null means the detail table has not been probed yet. After the first probe, true or false
     * stays cached and is never reset, so a provider that appears later is not detected.
     */
    private var hasDetailData: Boolean? = null

    /**
     * Reloaded from preferences on every getRecentReportList call. The default of 0 lets the 7-day
     * bound alone decide the range.
     */
    private var lastReportTime = 0L

    /**
     * @Function    获取各应用的拦截次数
     * @Parameter   fromDateInMillis: 开始时间
     */
    @JvmStatic
    fun getBlockAppCounts(
        fromDateInMillis: Long = System.currentTimeMillis() - START_QUERY_DAY,
        realAppName: Boolean = true
    ): MutableList<AppBlockCountRecord> {
        // 有详情数据时使用新的接口
        return if (hasBlockDetailRecordData()) {
            queryDetailAppCounts(fromDateInMillis, realAppName)
        } else {
            queryRecordAppCounts(fromDateInMillis, realAppName)
        }
    }

    /**
     * [queryDetailAppCounts], oplus-data provider:malicious_detail_record
     */
    @JvmStatic
    private fun queryDetailAppCounts(
        fromDateInMillis: Long,
        realAppName: Boolean
    ): MutableList<AppBlockCountRecord> {
        val context = BaseApplication.getAppContext()
        val contentResolver = context.contentResolver
        // A null client, for example when no provider answers this authority, leaves cursor null
        // and gives an empty list.
        val client = contentResolver.acquireContentProviderClient(startupUriDetail)
        // 准备appList
        val allDataMap = hashMapOf<String, Int>()
        var cursor: Cursor? = null
        try {
            cursor = client?.query(
                startupUriDetail,
                arrayOf(COLUMN_APP_REPORT),
                "$COLUMN_DETAIL_DATE >= ?", arrayOf(fromDateInMillis.toString()), null
            )
            if (cursor == null) {
                return mutableListOf()
            }
            // Each detail row is one block event, so every row adds 1. Three rows for package A
            // give A = 3.
            while (cursor.moveToNext()) {
                val pkgIndex = cursor.getColumnIndex(COLUMN_APP_REPORT)
                if (pkgIndex < 0) {
                    continue
                }
                // 跳过包名为null的记录
                val pkgName = cursor.getString(pkgIndex) ?: continue
                allDataMap[pkgName] = allDataMap.getOrDefault(pkgName, 0) + 1
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "error record: $e")
        } finally {
            cursor?.close()
            client?.close()
        }
        PhoneManagerLog.debug(TAG, "getAllBlockAppCountList, size: ${allDataMap.size}")
        // The list is built after the finally block, so if an exception stops iteration partway,
        // the counts gathered so far are still returned.
        return allDataMap.map {
            if (realAppName) {
                // A null label from PackageUtils.getAppLabel throws outside the try, so it reaches the caller.
                AppBlockCountRecord(it.key, PackageUtils.getAppLabel(context, it.key)!!, it.value)
            } else {
                // Without real names, the package name is also used as the label, which avoids any
                // label lookup.
                AppBlockCountRecord(it.key, it.key, it.value)
            }
        }.toMutableList()
    }

    /**
     * [queryRecordAppCounts], oplus-data provider:malicious_record
     */
    @JvmStatic
    private fun queryRecordAppCounts(
        fromDateInMillis: Long,
        realAppName: Boolean
    ): MutableList<AppBlockCountRecord> {
        val context = BaseApplication.getAppContext()
        val contentResolver = context.contentResolver
        val client = contentResolver.acquireContentProviderClient(startupUri)
        // 准备appList
        val allDataMap = hashMapOf<String, Int>()
        var cursor: Cursor? = null
        try {
            // This uses a strict > on the date, while the detail query uses >=, so a row exactly
            // at fromDateInMillis is counted only from the detail table.
            cursor = client?.query(
                startupUri,
                arrayOf(COLUMN_APP_REPORT, COLUMN_APP_HISTORY_REPORT),
                "$COLUMN_DATE_TIME_RECORDS > ?", arrayOf(fromDateInMillis.toString()), null
            )
            if (cursor == null) {
                return mutableListOf()
            }
            while (cursor.moveToNext()) {
                val pkgIndex = cursor.getColumnIndex(COLUMN_APP_REPORT)
                val countIndex = cursor.getColumnIndex(COLUMN_APP_ALL_RECORDS)
                if (pkgIndex < 0 || countIndex < 0) {
                    continue
                }
                // The count is read before the null package check. Only rows with a package name
                // add their count.
                val blockedCount = cursor.getInt(countIndex)
                // 跳过包名为null的记录
                val pkgName = cursor.getString(pkgIndex) ?: continue
                // Record rows already carry a count, so they are summed. Rows (A, 2) and (A, 5)
                // give A = 7.
                allDataMap[pkgName] = allDataMap.getOrDefault(pkgName, 0) + blockedCount
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "error record: $e")
        } finally {
            cursor?.close()
            client?.close()
        }
        PhoneManagerLog.debug(TAG, "getAllBlockAppCountList, size: ${allDataMap.size}")
        val resultList = allDataMap.map {
            if (realAppName) {
                // A null label here also throws outside the try and reaches the caller.
                AppBlockCountRecord(it.key, PackageUtils.getAppLabel(context, it.key)!!, it.value)
            } else {
                AppBlockCountRecord(it.key, it.key, it.value)
            }
        }.toMutableList()
        return resultList
    }

    /**
     * @Function    获取某个应用按日期汇总的拦截记录
     * @Parameter   pkgName: 包名
     */
    @JvmStatic
    fun getBlockRecordsByDate(
        pkgName: String,
    ): ArrayList<DailyBlockCount> {
        // 有详情数据时使用新的接口
        return if (hasBlockDetailRecordData()) {
            queryDetailRecordsByDate(pkgName)
        } else {
            queryRecordsByDate(pkgName)
        }
    }

    /**
     * [queryRecordsByDate], oplus-data provider:malicious_record
     */
    @JvmStatic
    private fun queryRecordsByDate(
        pkgName: String
    ): ArrayList<DailyBlockCount> {
        val context = BaseApplication.getAppContext()
        val contentResolver = context.contentResolver
        // Returns an empty list without querying when no client is available.
        val client = contentResolver.acquireContentProviderClient(startupUri) ?: return ArrayList()
        try {
            val cursor = client.query(
                startupUri,
                arrayOf(COLUMN_APP_ALL_RECORDS, COLUMN_DATE_TIME_RECORDS),
                "$COLUMN_APP_REPORT = ? and $COLUMN_DATE_TIME_RECORDS > ?",
                arrayOf(pkgName, (System.currentTimeMillis() - START_QUERY_DAY).toString()),
                "$COLUMN_DATE_TIME_RECORDS desc"
            ) ?: return ArrayList()
            cursor.use {
                // mutableMapOf keeps insertion order, so the descending date order requested from
                // the provider carries into the result.
                val dataRecordMap = mutableMapOf<Long, Int>()
                while (it.moveToNext()) {
                    val countIndex = it.getColumnIndex(COLUMN_APP_ALL_RECORDS)
                    val dateIndex = it.getColumnIndex(COLUMN_DATE_TIME_RECORDS)
                    if (dateIndex < 0 || countIndex < 0) {
                        continue
                    }
                    val count = it.getInt(countIndex)
                    val date = it.getLong(dateIndex)
                    // Rows with the same date are merged by summing their counts. Date D with rows
                    // 3 and 4 gives (D, 7).
                    dataRecordMap[date] = dataRecordMap.getOrDefault(date, 0) + count
                }
                PhoneManagerLog.debug(TAG, "getBlockRecordByDateDesc, size: ${dataRecordMap.size}")
                // Returning inside use closes the cursor, and the finally block still closes the
                // client.
                return ArrayList(dataRecordMap.map { record ->
                    DailyBlockCount(record.key, record.value)
                }.toMutableList())
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getBlockRecord exception: $e")
        } finally {
            client.close()
        }
        // Reached only after an exception has been logged.
        return ArrayList()
    }

    /**
     * [queryDetailRecordsByDate], oplus-data provider:malicious_detail_record
     */
    @JvmStatic
    private fun queryDetailRecordsByDate(
        pkgName: String
    ): ArrayList<DailyBlockCount> {
        val context = BaseApplication.getAppContext()
        val contentResolver = context.contentResolver
        val client =
            contentResolver.acquireContentProviderClient(startupUri)
                ?: return ArrayList()
        try {
            // Each matching detail row is one event, so only the date column is projected.
            val cursor = client.query(
                startupUriDetail,
                arrayOf(COLUMN_DETAIL_DATE),
                "$COLUMN_APP_REPORT = ? and $COLUMN_DETAIL_DATE >= ?",
                arrayOf(pkgName, (System.currentTimeMillis() - START_QUERY_DAY).toString()),
                "$COLUMN_DATE_TIME_RECORDS desc"
            ) ?: return ArrayList()
            cursor.use {
                val dataRecordMap = mutableMapOf<Long, Int>()
                while (it.moveToNext()) {
                    val dateIndex = it.getColumnIndex(COLUMN_DETAIL_DATE)
                    if (dateIndex < 0) {
                        continue
                    }
                    val date = it.getLong(dateIndex)
                    // Counts events per date. Two rows on date D give (D, 2).
                    dataRecordMap[date] = dataRecordMap.getOrDefault(date, 0) + 1
                }
                PhoneManagerLog.debug(TAG, "getBlockRecordByDateDesc, size: ${dataRecordMap.size}")
                return ArrayList(dataRecordMap.map { record ->
                    DailyBlockCount(record.key, record.value)
                }.toMutableList())
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getBlockRecord exception: $e")
        } finally {
            client.close()
        }
        return ArrayList()
    }

    /**
     * @Function    获取指定时间之后的拦截次数
     * @Parameter   fromDateInMillis: 统计开始时间
     */
    @JvmStatic
    fun getBlockRecordCount(fromDateInMillis: Long): Int {
        val context = BaseApplication.getAppContext()
        val contentResolver = context.contentResolver
        // Queries the detail table directly, without checking hasBlockDetailRecordData. With no
        // client, the result is 0.
        val client = contentResolver.acquireContentProviderClient(startupUriDetail)
        var cursor: Cursor? = null
        var count = 0
        try {
            cursor = client?.query(
                startupUriDetail,
                arrayOf(COLUMN_APP_REPORT),
                "$COLUMN_DETAIL_TIME >= ?", arrayOf(fromDateInMillis.toString()), null
            )
            if (cursor == null) {
                return 0
            }
            while (cursor.moveToNext()) {
                val pkgIndex = cursor.getColumnIndex(COLUMN_APP_REPORT)
                if (pkgIndex < 0) continue
                // 跳过包名为null的记录
                cursor.getString(pkgIndex) ?: continue
                count++
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "error record: $e")
        } finally {
            cursor?.close()
            client?.close()
        }
        PhoneManagerLog.debug(TAG, "getBlockRecordCount, count: $count")
        return count
    }

    /**
     * @Function    获取某个应用最近15天内的拦截详情
     * @Parameter   pkgName: 具体block的app
     */
    @JvmStatic
    fun getBlockRecordDetails(
        pkgName: String
    ): ArrayList<AppBlockTime> {
        // Block times exist only in the detail table, so without it the result is empty.
        if (!hasBlockDetailRecordData()) {
            return ArrayList()
        }
        val context = BaseApplication.getAppContext()
        val contentResolver = context.contentResolver
        val client =
            contentResolver.acquireContentProviderClient(startupUriDetail) ?: return ArrayList()
        try {
            val cursor = client.query(
                startupUriDetail,
                arrayOf(COLUMN_DETAIL_TIME, COLUMN_DETAIL_DATE),
                "$COLUMN_APP_REPORT = ? and $COLUMN_DETAIL_TIME >= ?",
                arrayOf(pkgName, (System.currentTimeMillis() - START_QUERY_DAY).toString()),
                "$COLUMN_DATE_TIME_RECORDS desc"
            ) ?: return ArrayList()
            cursor.use {
                // Insertion order is kept, so results follow the provider's descending order.
                val dataRecordMap = mutableMapOf<Long, Long>()
                while (it.moveToNext()) {
                    val timeIndex = it.getColumnIndex(COLUMN_DETAIL_TIME)
                    val dateIndex = it.getColumnIndex(COLUMN_DETAIL_DATE)
                    if (dateIndex < 0 || timeIndex < 0) {
                        continue
                    }
                    val time = it.getLong(timeIndex)
                    val date = it.getLong(dateIndex)
                    // Keyed by time, so rows sharing a time collapse into one entry holding the
                    // date of the last such row.
                    dataRecordMap[time] = date
                    PhoneManagerLog.debug(TAG, "blockTime = $time, blockDate = $date")
                }
                PhoneManagerLog.debug(TAG, "getBlockRecordDetail, map: ${dataRecordMap.size}")
                return ArrayList(dataRecordMap.map { record ->
                    AppBlockTime(record.key, record.value)
                }.toMutableList())
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "getBlockRecord exception: $e")
        } finally {
            client.close()
        }
        return ArrayList()
    }


    /**
     * @Function    获取最近7天内且不早于上次上报时间的上报数据
     */
    @JvmStatic
    fun getRecentReportList(): MutableList<AppBlockRecordReport> {
        val context = BaseApplication.getAppContext()
        // The preferences file is reopened on each call, so the last report time is always read
        // fresh.
        sharedPreferences = context.getSharedPreferences(
            GRAY_PRODUCT_REPORT_BLOCK_DATA, Context.MODE_PRIVATE
        )
        // The same string serves as both the preferences file name and the key.
        lastReportTime =
            sharedPreferences.getLong(GRAY_PRODUCT_REPORT_BLOCK_DATA, 0L)
        val contentResolver = context.contentResolver
        val client = contentResolver.acquireContentProviderClient(startupUri)
        // 准备appList
        val allDataMap = hashMapOf<BlockReportKey, Int>()
        var cursor: Cursor? = null
        try {
            cursor = client?.query(
                startupUri,
                arrayOf(
                    COLUMN_APP_REPORT,
                    COLUMN_APP_REPORT_CREATE,
                    COLUMN_APP_HISTORY_REPORT,
                    COLUMN_CPN_REPORT,
                    COLUMN_DATE_HISTORY_REPORT
                ),
                "$COLUMN_DATE_HISTORY_REPORT >= ?",
                arrayOf(
                    maxOf(
                        lastReportTime,
                        (System.currentTimeMillis() - END_REPORT_DAY)
                    ).toString()
                ),
                null
            )
            if (cursor == null) {
                return mutableListOf()
            }
            while (cursor.moveToNext()) {
                val pkgIndex = cursor.getColumnIndex(COLUMN_APP_REPORT)
                val creatorNameIndex = cursor.getColumnIndex(COLUMN_APP_REPORT_CREATE)
                val countIndex = cursor.getColumnIndex(COLUMN_APP_HISTORY_REPORT)
                val keyWordIndex = cursor.getColumnIndex(COLUMN_CPN_REPORT)
                val dateIndex = cursor.getColumnIndex(COLUMN_DATE_HISTORY_REPORT)
                // A row is skipped if any of the five projected columns is missing.
                if (pkgIndex < 0 || countIndex < 0 || keyWordIndex < 0 || dateIndex < 0 || creatorNameIndex < 0) {
                    continue
                }
                val pkgName = cursor.getString(pkgIndex)
                val creatorName = cursor.getString(creatorNameIndex)
                val blockedCount = cursor.getInt(countIndex)
                val cpn = cursor.getString(keyWordIndex)
                val date = cursor.getLong(dateIndex)
                // Rows whose called package is "malicious_restrict" are keyed by the caller
                // package instead. A row with a null caller or cpn is skipped.
                val key = if (pkgName == "malicious_restrict") {
                    BlockReportKey(creatorName ?: continue, cpn ?: continue, date)
                } else {
                    BlockReportKey(pkgName ?: continue, cpn ?: continue, date)
                }
                // Rows with an equal key are summed, so merging depends on how BlockReportKey
                // defines equality over package, cpn and date.
                allDataMap[key] = allDataMap.getOrDefault(key, 0) + blockedCount
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "error record: $e")
        } finally {
            cursor?.close()
            client?.close()
        }
        PhoneManagerLog.debug(TAG, "getBlockRecordRecentReportList, size: ${allDataMap.size}")
        return allDataMap.map {
            // Each entry becomes one report holding the key's package, the summed count, the
            // component and the date.
            AppBlockRecordReport(it.key.getPkgName(), it.value, it.key.getComponent(), it.key.getDate())
        }.toMutableList()
    }

    @JvmStatic
    fun getRecordAuthority(): String {
        // Checked in order: Android 12 or later first, then the 11.3 OS version, otherwise the
        // remaining authority.
        val recordAuthority =
            if (FeatureOption.isAboveAndroid12()) {
                "com.oplus.startup.provider"
            } else if (FeatureOption.isOsVersion11_3()) {
                "com.oplus.safecenter.startup.record.provider"
            } else {
                "com.coloros.safecenter.startup.record.provider"
            }
        PhoneManagerLog.debugFormat(TAG, "getRecordAuthority:%s", recordAuthority, 1)
        return recordAuthority
    }

    @JvmStatic
    private fun hasBlockDetailRecordData(): Boolean {
        // After the first call, the cached answer is returned without touching the provider.
        hasDetailData?.let { return it }
        val context = BaseApplication.getAppContext()
        val contentResolver = context.contentResolver
        // An unstable client is used so that if the provider process dies during the probe, this
        // process is not killed with it.
        val client = contentResolver.acquireUnstableContentProviderClient(startupUriDetail)
        var cursor: Cursor? = null
        runCatching {
            client?.run {
                // LIMIT 1 fetches at most one row. Presence is decided by whether a cursor comes
                // back, not by how many rows it holds, so an empty but existing table counts as
                // present.
                cursor = query(
                    startupUriDetail,
                    arrayOf(COLUMN_APP_REPORT),
                    null,
                    null,
                    "$COLUMN_DATE_TIME_RECORDS DESC LIMIT 1"
                )
            }
            // With a null client the query never runs, cursor stays null, and false is cached.
            hasDetailData = cursor != null
        }.onFailure {
            PhoneManagerLog.error(TAG, "hasBlockDetailRecordData() error:$it")
            // A failed probe is cached as false, so later calls use the record table until the
            // process restarts.
            hasDetailData = false
        }
        cursor?.close()
        client?.close()
        PhoneManagerLog.debug(TAG, "hasBlockDetailRecordData result:$hasDetailData")
        // The fallback only applies if the value was never set, which cannot happen after the
        // block above.
        return hasDetailData ?: false
    }

    /**
     * 删除应用相关的拦截记录
     * @return 删除的记录数，失败返回-1
     */
    @JvmStatic
    fun removeBlockRecord(pkgName: String): Int {
        PhoneManagerLog.debugFormat(TAG, "removeBlockRecord for %s", pkgName, 1)
        val context = BaseApplication.getAppContext()
        val contentResolver = context.contentResolver
        val client = contentResolver.acquireContentProviderClient(startupUri)
        // use closes the client whether delete returns or throws.
        client?.use {
            try {
                // Returns the number of rows the provider reports as deleted for this package.
                return client.delete(startupUriDetail, "$COLUMN_APP_REPORT = ?", arrayOf(pkgName))
            } catch (e: Exception) {
                PhoneManagerLog.error(
                    TAG,
                    "delete block record for ${StringUtils.mask(pkgName)} error: $e")
            }
        }
        // Returned when no client could be acquired or the delete threw.
        return -1
    }
}
