/*
 * Reads and writes the scan_record table through raw SQL on the Room database. Inserts go to the
 * writable database, and the list queries map rows back to UsageRecord by column name in read. The
 * time queries take an upper bound and count only rows at or before it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentValues
import androidx.room.RoomDatabase

/** The scan_record table in the virus database. */
class UsageRecordDaoImpl(private val db: RoomDatabase) : UsageRecordDao {

    /**
     * record.id is not written, so the stored row's _id does not come from the record.
     */
    override fun insertRecord(record: UsageRecord) {
        val values = ContentValues().apply {
            put("scan_type", record.type)
            put("scan_target1", record.target1)
            put("scan_target2", record.target2)
            put("scan_result1", record.result1)
            put("scan_result2", record.result2)
            put("scan_time", record.scanTime)
        }
        db.openHelper.writableDatabase.insert("scan_record", android.database.sqlite.SQLiteDatabase.CONFLICT_NONE, values)
    }

    /** The records of the [timeRange] ms up to [queryTime], newest first. */
    override fun getRecords(queryTime: Long, timeRange: Long): List<UsageRecord> =
        read("select * from scan_record where scan_time > ? and scan_time <= ? order by scan_time desc", arrayOf(queryTime - timeRange, queryTime))

    /**
     * Counts the rows at or before queryTime rather than summing any times; gives 0 when the
     * cursor has no row.
     */
    override fun getTotalUsageTime(queryTime: Long): Long =
        db.query("select count(*) from scan_record where scan_time <= ?", arrayOf(queryTime)).use {
            if (it.moveToFirst()) it.getLong(0) else 0L
        }

    override fun getLatestRecordTime(queryTime: Long): Long =
        db.query("select max(scan_time) from scan_record where scan_time <= ?", arrayOf(queryTime)).use {
            // max() yields one NULL row when nothing matches, so the isNull check turns that case
            // into 0.
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else 0L
        }

    override fun getRecordsByPackage(pkg: String): List<UsageRecord> =
        read("select * from scan_record where scan_target1 = ? order by scan_time desc", arrayOf(pkg))

    override fun deleteAll() {
        db.openHelper.writableDatabase.execSQL("delete from scan_record")
    }

    /**
     * The list queries share this mapping. use closes the cursor even when getColumnIndexOrThrow
     * throws on a missing column.
     */
    private fun read(sql: String, args: Array<Any?>): List<UsageRecord> = db.query(sql, args).use { c ->
        val list = ArrayList<UsageRecord>()
        while (c.moveToNext()) {
            list.add(
                UsageRecord(
                    c.getInt(c.getColumnIndexOrThrow("_id")),
                    c.getInt(c.getColumnIndexOrThrow("scan_type")),
                    c.getString(c.getColumnIndexOrThrow("scan_target1")),
                    c.getString(c.getColumnIndexOrThrow("scan_target2")),
                    c.getString(c.getColumnIndexOrThrow("scan_result1")),
                    c.getString(c.getColumnIndexOrThrow("scan_result2")),
                    c.getLong(c.getColumnIndexOrThrow("scan_time"))
                )
            )
        }
        list
    }
}
