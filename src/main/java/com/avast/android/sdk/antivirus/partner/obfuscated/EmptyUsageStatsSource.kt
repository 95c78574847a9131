/*
 * A UsageRecordDao that stores nothing. Inserts and deletes do nothing, every list query returns
 * an empty list, and every time query returns 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class EmptyUsageStatsSource : UsageRecordDao {
    override fun insertRecord(record: UsageRecord) {}
    override fun getRecords(queryTime: Long, timeRange: Long): List<UsageRecord> = emptyList()
    override fun getRecordsByPackage(pkg: String): List<UsageRecord> = emptyList()
    override fun getTotalUsageTime(queryTime: Long): Long = 0L
    override fun getLatestRecordTime(queryTime: Long): Long = 0L

    override fun deleteAll() {}
}
