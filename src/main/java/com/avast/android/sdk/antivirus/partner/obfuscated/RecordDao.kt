package com.avast.android.sdk.antivirus.partner.obfuscated

interface RecordDao {
    /**
     * Both the list and its elements may be null, so callers must check each.
     */
    fun queryRecords(startTime: Long, endTime: Long): MutableList<ClearRecord?>?
    fun deleteRecordsBefore(untilTime: Long): Int
    fun removeRecord(clearRecord: ClearRecord?)
}
