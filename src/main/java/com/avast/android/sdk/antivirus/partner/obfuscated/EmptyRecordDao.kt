package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Clear-record store of the stand-in database: keeps nothing.
 */
class EmptyRecordDao : RecordDao {
    override fun queryRecords(startTime: Long, endTime: Long): List<ClearRecord> = emptyList()

    override fun deleteRecordsBefore(untilTime: Long): Int = 0

    override fun removeRecord(clearRecord: ClearRecord?) {
    }
}
