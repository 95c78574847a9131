/*
 * Keeps event counts keyed by event_time in three tables, one for realtime, one for hash and one
 * for every other upload type. updateCreate and updateUpload both go through add, which finds or
 * inserts the row for that time and raises one column. insertBalances deletes the given rows by
 * _id, table by table, and clearBalances empties all three tables. All writes share one lock.
 * Queries read without it and return rows oldest first.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.ContentValues
import com.avast.android.sdk.antivirus.partner.obfuscated.BalanceDao
import com.avast.android.sdk.antivirus.partner.obfuscated.DbQueryParams
import com.avast.android.sdk.antivirus.partner.obfuscated.EventRecord
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness

/**
 * The balance counts of one app id: per minute and upload type, how many events were created and
 * how many uploaded. Counts that have been uploaded themselves are cleared.
 */
class BalanceEventDaoImpl(private val appId: Long, private val database: TapDatabase) : BalanceDao {

    /**
     * Serialises this instance's writes, so the query-insert-query-update sequence in add isn't
     * interleaved with another write of this DAO.
     */
    private val lock = Any()

    private fun tableOf(uploadType: Int): Class<out EventRecord> = when (uploadType) {
        // Any upload type other than REALTIME and HASH, unknown values included, falls to
        // BalanceCompleteness. newRow must use the same mapping so an inserted row lands in the
        // table tableOf queries.
        UploadType.REALTIME.value() -> BalanceRealtimeCompleteness::class.java
        UploadType.HASH.value() -> BalanceHashCompleteness::class.java
        else -> BalanceCompleteness::class.java
    }

    private fun newRow(uploadType: Int, eventTime: Long): EventRecord = when (uploadType) {
        UploadType.REALTIME.value() -> BalanceRealtimeCompleteness(eventTime = eventTime)
        UploadType.HASH.value() -> BalanceHashCompleteness(eventTime = eventTime)
        else -> BalanceCompleteness(eventTime = eventTime)
    }

    /** Adds num to the column of the minute's row, making the row first where there is none. */
    private fun add(eventTime: Long, num: Long, uploadType: Int, column: String) {
        synchronized(lock) {
            val clazz = tableOf(uploadType)
            val selection = DbQueryParams(where = "event_time=?", whereArgs = arrayOf(eventTime.toString()))
            val rows = database.query(selection, clazz)
            if (rows.isNullOrEmpty()) {
                database.insert(listOf(newRow(uploadType, eventTime)), ITapDatabase.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
            }
            // The row is read again after a possible insert, so the update below uses the stored
            // row and its _id. If no row comes back, add returns without counting.
            val row = database.query(selection, clazz)?.firstOrNull() ?: return
            // Any column other than "create_num" reads uploadNum, and the callers pass only
            // "create_num" or "upload_num". For example, createNum 3 plus num 2 stores 5.
            val current = if (column == "create_num") row.createNum else row.uploadNum
            val values = ContentValues().apply { put(column, current + num) }
            database.update(values, "_id=?", clazz, arrayOf(row._id.toString()))
        }
    }

    /** Clears the given counts once they have been uploaded. */
    override fun insertBalances(balanceList: List<EventRecord>) {
        if (balanceList.isEmpty()) return
        synchronized(lock) {
            // Rows are grouped by runtime class because each class is its own table. There is one
            // DELETE per class with one placeholder per row, so three hash rows give "_id in
            // (?,?,?)".
            balanceList.groupBy { it.javaClass }.forEach { (clazz, rows) ->
                database.delete(
                    "_id in (${rows.joinToString(",") { "?" }})", clazz, rows.map { it._id.toString() }.toTypedArray()
                )
            }
        }
    }

    override fun clearBalances() {
        synchronized(lock) {
            database.delete(null, BalanceCompleteness::class.java)
            database.delete(null, BalanceRealtimeCompleteness::class.java)
            database.delete(null, BalanceHashCompleteness::class.java)
        }
    }

    override fun updateUpload(eventTime: Long, uploadNum: Long, uploadType: Int) =
        add(eventTime, uploadNum, uploadType, "upload_num")

    override fun updateCreate(eventTime: Long, createNum: Long, uploadType: Int) =
        add(eventTime, createNum, uploadType, "create_num")

    /**
     * A null query result becomes an empty list; the realtime and hash queries below do the same.
     */
    override fun queryCompleteness(): List<BalanceCompleteness> =
        database.query(DbQueryParams(orderBy = "event_time ASC"), BalanceCompleteness::class.java) ?: emptyList()

    override fun queryHashCompleteness(): List<BalanceHashCompleteness> =
        database.query(DbQueryParams(orderBy = "event_time ASC"), BalanceHashCompleteness::class.java) ?: emptyList()

    override fun queryRealtimeCompleteness(): List<BalanceRealtimeCompleteness> =
        database.query(DbQueryParams(orderBy = "event_time ASC"), BalanceRealtimeCompleteness::class.java) ?: emptyList()
}
