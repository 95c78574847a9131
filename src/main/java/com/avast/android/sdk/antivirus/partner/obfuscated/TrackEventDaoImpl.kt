/*
 * Stores analytics events for one app id in a local database, with one table per event class.
 * Every public method takes one shared lock, so inserts, queries, status updates, counts and
 * deletes never overlap. When the database file has reached the configured maximum size,
 * insertEvents first evicts up to 100 of the oldest rows, TECH before BIZ, and stores the batch
 * only if something was freed. The write paths catch database errors and return 0 or -1.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentValues
import android.os.SystemClock

import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi

import java.io.File

class TrackEventDaoImpl(
    private val appId: Long,
    private val database: TapDatabase,
    private val databaseFile: File
) : EventDao {

    /**
     * The lock is reentrant, so deleteEvents can take it again while insertEvents already holds it
     * during eviction.
     */
    private val lock = Any()

    /**
     * Compares the file length in bytes with the configured maximum, and a missing file counts as
     * not full. The log shows megabytes, so 5242880 bytes prints as 5.0M.
     */
    private fun isDatabaseFull(): Boolean {
        if (databaseFile.exists()) {
            LogHelper.getLogger().debug("Track.TrackEventDaoImpl",
                "database size is:${databaseFile.length()/1024f/1024f}M")
            return databaseFile.length() >= TrackApi.getInstance(appId).getMaxDatabaseSize()
        }
        return false
    }

    /**
     * Keeps classes in first-seen order and each list in input order, so [A1, B1, A2] becomes {A:
     * [A1, A2], B: [B1]}.
     */
    private fun groupByClass(beanList: List<TrackEvent>) = LinkedHashMap<Class<out TrackEvent>, MutableList<TrackEvent>>().apply {
        for (bean in beanList) {
            val clazz = bean::class.java
            if (contains(clazz)) {
                get(clazz)!!.add(bean)
            } else {
                put(clazz, mutableListOf(bean))
            }
        }
    }

    /**
     * Reads up to deleteSize matching rows with the oldest event_time first, deletes them by _id
     * and returns that count; a null result or any exception gives 0.
     */
    private fun deleteEventsBySelection(deleteSize: Int, clazz: Class<out TrackEvent>, selection: String): Int {
        return kotlin.runCatching {
            val queryArgs = DbQueryParams(where = selection, orderBy = "event_time ASC", limit = "$deleteSize")
            database.query(queryArgs, clazz)?.run {
                deleteEvents(this)
            } ?: 0
        }.getOrDefault(0)
    }

    /**
     * Tries to free 100 rows, first from the table of data's first class and then from each other
     * listed class. BIZ rows are requested only for the TECH shortfall, so 40 TECH rows leave 60
     * BIZ rows to find. data must not be empty.
     */
    private fun deleteOldestEvents(data: List<TrackEvent>): Int {
        val batchSize = 100
        val allNetClassList = listOf(
            TrackEventHashWifi::class.java,
            TrackEventHashAllNet::class.java,
            TrackEventWifi::class.java,
            TrackEventAllNet::class.java,
            TrackEventRealTime::class.java
        )
        val startTime = SystemClock.elapsedRealtime()
        val dataTypeTech = "data_type = ${DataType.TECH.value()}"
        var deletedTech = deleteEventsBySelection(batchSize, data[0]::class.java, dataTypeTech)
        var i = 0
        // Stops once 100 TECH rows are gone and skips the class already handled above.
        while (deletedTech < batchSize && i < allNetClassList.size) {
            val clazz = allNetClassList[i]
            if (clazz != data[0]::class.java) {
                deletedTech += deleteEventsBySelection(batchSize - deletedTech, clazz, dataTypeTech)
            }

            i += 1
        }

        LogHelper.getLogger().debug("TrackRecord",
            "appId=[$appId], deleted [$deletedTech] TECH oldest events. 耗时:${SystemClock.elapsedRealtime() - startTime} ms")

        if (deletedTech < batchSize) {
            val startTimeBiz = SystemClock.elapsedRealtime()
            val dataTypeBiz = "data_type = ${DataType.BIZ.value()}"

            var deletedBiz = deleteEventsBySelection(batchSize - deletedTech, data[0]::class.java, dataTypeBiz)
            var j = 0
            while (deletedTech + deletedBiz < batchSize && j < allNetClassList.size) {
                val clazz = allNetClassList[j]
                if (clazz != data[0]::class.java) {
                    deletedBiz += deleteEventsBySelection(batchSize - deletedTech - deletedBiz, clazz, dataTypeBiz)
                }

                j += 1
            }

            LogHelper.getLogger().debug("TrackRecord",
                "appId=[$appId], deleted [$deletedBiz] BIZ oldest events. 耗时:${SystemClock.elapsedRealtime() - startTimeBiz} ms")

            // Both the TECH and the BIZ counts are returned on this path.
            return deletedTech + deletedBiz
        }

        return deletedTech
    }

    /**
     * Inserts each class group into its own table and ignores conflicting rows. The result comes
     * from the ids of the last group inserted: null or a first id of -1 gives -1, and otherwise
     * the full input size is returned. Exceptions also give -1.
     */
    private fun insertEventsBatch(eventList: List<TrackEvent>): Int {
        return kotlin.runCatching {
            val groupByClassMap = groupByClass(eventList)
            val values = groupByClassMap.values
            var ids: Array<Long>? = null
            for (value in values) {
                ids = database.insert(value, ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
                LogHelper.getLogger().debug("Track.TrackEventDaoImpl",
                    "appId[$appId] insertTrackMetaBean array=${ids?.get(0)}")
            }
            if (ids == null || ids[0] == -1L) -1 else eventList.size
        }.getOrDefault(-1)
    }

    /**
     * startIndex 10, status 0 and dataType 2 give the filter _id >= 10 AND event_cache_status=0
     * AND data_type=2, while a dataType of -1 drops the type filter. Returns at most limit rows by
     * ascending _id, or an empty list when the query gives null.
     */
    override fun queryEvents(
        startIndex: Long,
        limit: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<out TrackEvent>
    ): List<TrackEvent> {
        LogHelper.getLogger().debug("Track.TrackEventDaoImpl",
            "appId[" + appId + "]  queryTrackMetaBeanList start, clazz=" + clazz.simpleName + ", eventCacheStatus:" + eventCacheStatus
                    + " , dataType:" + dataType)
        synchronized(lock) {
            return database.query(
                DbQueryParams(
                    where = StringBuilder().apply {
                        append("_id >= $startIndex")
                        append(" AND ")
                        append("event_cache_status=$eventCacheStatus")
                        if (dataType != -1) {
                            append(" AND ")
                            append("data_type=$dataType")
                        }
                    }.toString(),
                    orderBy = "_id ASC",
                    limit = "$limit"
                ), clazz
            ) ?: emptyList()
        }
    }

    /**
     * Also returns -1 without storing anything when the database is full and eviction freed no
     * rows.
     */
    override fun insertEvents(data: List<TrackEvent>): Int {
        LogHelper.getLogger().info("Track.TrackEventDaoImpl", "insert ITrackEventList:${data.size}")
        if (data.isEmpty()) {
            return -1
        }
        synchronized(lock) {
            if (isDatabaseFull()) {
                LogHelper.getLogger().info("Track.TrackEventDaoImpl",
                    "There is not enough space left on the device to store events, so will delete 100 oldest events")

                val deletedEventsSize = deleteOldestEvents(data)
                if (deletedEventsSize > 0) {
                    return insertEventsBatch(data)
                }
            } else {
                return insertEventsBatch(data)
            }

            return -1
        }
    }

    /**
     * [3, 7] becomes _id in (3,7), and those rows in clazz's table get the new event_cache_status.
     * An empty list makes substring throw, which is caught and returned as 0.
     */
    override fun updateEventStatus(ids: List<Long>, eventCacheStatus: Int, dataType: Int, clazz: Class<out TrackEvent>): Int {
        synchronized(lock) {
            return try {
                val splitString = StringBuilder().apply {
                    for (id in ids) {
                        append(id)
                        append(",")
                    }
                }.run { substring(0, length - 1) }
                val contentValues = ContentValues()
                contentValues.put("event_cache_status", eventCacheStatus)
                database.update(contentValues, "_id in ($splitString)", clazz)
            } catch (throwable: Throwable) {
                0
            }
        }
    }

    /**
     * -1 as the data type makes the query match every type.
     */
    override fun queryEventsByStatus(startIndex: Long, limit: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent> {
        return queryEvents(startIndex, limit, -1, eventCacheStatus, clazz)
    }

    override fun countEvents(dataType: Int, clazz: Class<out TrackEvent>): Int {
        synchronized(lock) {
            return database.count(clazz, "data_type=$dataType")
        }
    }

    /**
     * Deletes by _id from the first event's class table and returns the input size rather than a
     * database count; any exception returns 0.
     */
    override fun deleteEvents(data: List<TrackEvent>): Int {
        if (data.isNullOrEmpty()) {
            LogHelper.getLogger().debug("TrackRecord", "appId=[$appId], delete event data is null or empty.")
            return 0
        }

        synchronized(lock) {
            return try {
                val splitString = StringBuilder().apply {
                    for (bean in data) {
                        append(bean._id)
                        append(",")
                    }
                }.run { substring(0, length - 1) }
                database.delete("_id in ($splitString)", data[0]::class.java)
                data.size
            } catch (throwable: Throwable) {
                0
            }
        }
    }

    companion object
}
