/*
 * Record store contract: query a time window, delete before a time, remove one record.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface RecordDao {
    fun queryRecords(startTime: Long, endTime: Long): List<ClearRecord>
    fun deleteRecordsBefore(untilTime: Long): Int
    fun removeRecord(clearRecord: ClearRecord?)
}
