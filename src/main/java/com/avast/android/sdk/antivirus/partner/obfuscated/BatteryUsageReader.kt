/*
 * Reads per-app battery usage rows from a content provider and turns them into BatteryEntityRaw
 * records. queryWithPagination loops page by page: it opens a fresh unstable client,
 * queryUsageRows fetches up to 1000 rows at the current offset, toUsageRecords converts them, and
 * an empty page ends the loop. mergeUsageRecords then turns raw readings into differences between
 * consecutive entries.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import com.oplus.phonemanager.appmanager.utils.BucketUtils
import java.util.LinkedList

/**
 * Description: 度量单元聚合
 *
 */
object BatteryUsageReader {

    private const val TAG = "BatteryUsageOS12"


    private const val PAGE_SIZE = 1000

    /**
     * batteryUsage 指定起始的查询结果集
     *
     *
     * @return 查询结果游标，client为空时返回null
     */
    private fun queryUsageRows(
        client: ContentProviderClient?,
        beginTimeMillis: Long,
        endTimeMillis: Long,
        limit: Int,
        offset: Int
    ): Cursor? {

        // This query overload has no limit argument, so LIMIT and OFFSET ride on the sort order,
        // and sorting by _ID fixes which rows each offset covers.
        val sortOrder: String = "${BaseColumns._ID} ASC LIMIT $limit OFFSET $offset"

        val selectionArgs = arrayOf(
            beginTimeMillis.toString(),
            endTimeMillis.toString(),
            "APP"
        )

        return client?.query(
            BatteryUsageContract.CONTENT_URI,
            arrayOf("pkg_name", "power", "saved_time_millis", "battery_level"),
            "saved_time_millis>=? AND saved_time_millis<=?AND drain_type=?",
            selectionArgs,
            sortOrder
        )
    }

    //时间戳按30分钟窗口对齐后再前移一个窗口
    private fun toUsageRecords(cursor: Cursor): List<BatteryEntityRaw> {
        val result = LinkedList<BatteryEntityRaw>()
        val pkgIdx = cursor.getColumnIndex("pkg_name")
        val powerIdx = cursor.getColumnIndex("power")
        val timeIdx = cursor.getColumnIndex("saved_time_millis")
        val levelIdx = cursor.getColumnIndex("battery_level")

        var preTime: Long
        while (cursor.moveToNext()) {
            val consume = cursor.getDouble(powerIdx)
            val pkg = cursor.getString(pkgIdx)
            val level = cursor.getInt(levelIdx)
            // Null package names are skipped, and power fills both the consumption and raw fields
            // until merging replaces consumption with a difference.
            if (pkg != null) {
                // Example: a row saved at 10:47 floors to 10:30 and is stored as 10:00.
                preTime =
                    BucketUtils.floorToWindow(cursor.getLong(timeIdx), 1800000L) - 1800000L
                result.add(BatteryEntityRaw(pkg, consume, consume, preTime, level = level))
            }
        }
        return result
    }

    //返回差值
    fun mergeUsageRecords(
        packageName: String,
        list: List<BatteryEntityRaw>
    ): LinkedList<BatteryEntityRaw> {
        val result = LinkedList<BatteryEntityRaw>()
        var preRecord: BatteryEntityRaw? = null
        // Entries are diffed in list order with no package or time check, so the list should hold
        // one package's readings sorted by time.
        list.forEach {
            // The first entry, and any entry at a night-session boundary, keeps its raw power as
            // consumption.
            if (preRecord == null || BatteryRecordSessions.isNightSession(
                    preRecord!!.beginTimeMillis,
                    it.beginTimeMillis
                )
            ) {
                result.add(it)
            } else {
                //差值
                val consume = (it.powerRaw - preRecord!!.powerRaw)
                // 差值不为正时丢弃本条，且不更新前一条记录
                if (consume <= 0.0) {
                    return@forEach
                }
                result.add(
                    BatteryEntityRaw(
                        it.packageName,
                        consume,
                        it.powerRaw,
                        it.beginTimeMillis,
                        level = it.level
                    )
                )
            }
            // Example with no night session: raw 10, 15, 12, 20 yields 10 and 5, drops 12, then
            // diffs 20 against 15 to give 5.
            preRecord = it
        }

        return result
    }

    /** queryWithPagination 根据OffSet机制的分页查询
     *
     *
     * @param context       Context
     * @param beginTimeMillis The start time of the query  处理后的起始时间
     * @param endTimeMillis The end time of the query  处理后的结束时间
     */
    fun queryWithPagination(
        context: Context, beginTimeMillis: Long, endTimeMillis: Long
    ): QueryResult<List<BatteryEntityRaw>> {
        // An exception returns failure with null data, discarding the pages already gathered here.
        val resultList = LinkedList<BatteryEntityRaw>()

        var offset = 0

        while (true) {
            // binder连接
            var client: ContentProviderClient? = null
            // sql执行结果
            var cursor: Cursor? = null

            try {
                client = context.getContentResolver()
                    .acquireUnstableContentProviderClient(BatteryUsageContract.CONTENT_URI)
                cursor = queryUsageRows(
                    client, beginTimeMillis, endTimeMillis, PAGE_SIZE, offset
                )

                // A null cursor, as when no client was acquired, or an empty page ends with
                // success. Example: 2350 rows come as 1000, 1000 and 350 at offsets 0, 1000 and
                // 2000, then offset 3000 is empty, so 2350 records return.
                if (cursor != null && cursor.count > 0) {
                    // 获取sql数据，并且转换成对应的数据类型
                    val batteryEntityRaws = toUsageRecords(cursor)

                    PhoneManagerLog.info(
                        TAG,
                        "queryWithPagination: beginTimeMillis -> $beginTimeMillis endTimeMillis -> $endTimeMillis limit -> $PAGE_SIZE offset -> $offset resultSize = ${batteryEntityRaws.size}"
                    )

                    resultList.addAll(batteryEntityRaws)
                    offset += PAGE_SIZE

                    try {
                        cursor.close()
                    } catch (e: Exception) {
                        PhoneManagerLog.error(TAG, "innerQueryWithPagination error : $e")
                    }
                } else {
                    return QueryResult(true, resultList)
                }
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "innerQueryWithPagination error : $e")
                return QueryResult(false, null)
            } finally {
                // Runs on every path, including the returns, so each iteration's client and cursor
                // are released before the next page or exit.
                AppManagerUtils2.closeClientQuietly(client)
                AppManagerUtils2.closeCursorQuietly(cursor)
            }
        }
    }
}
