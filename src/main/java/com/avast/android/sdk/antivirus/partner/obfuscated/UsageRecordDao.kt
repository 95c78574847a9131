/*
 * Declares UsageRecord storage operations: insert a record, query by time or by package, read
 * total and latest times, and delete all records.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface UsageRecordDao {
  fun insertRecord(record: UsageRecord)

  fun getRecords(queryTime: Long, timeRange: Long): List<UsageRecord>

  fun getTotalUsageTime(queryTime: Long): Long

  fun getLatestRecordTime(queryTime: Long): Long

  fun getRecordsByPackage(pkg: String): List<UsageRecord>

  fun deleteAll()
}
