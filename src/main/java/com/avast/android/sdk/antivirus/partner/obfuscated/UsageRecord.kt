package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One row of the scan_record table: what was scanned or updated (type 0 engine update, 1 app
 * scan, 2 scan statistics, 3 background scan), its two targets and two results, and when.
 */
data class UsageRecord(
    val id: Int?,
    val type: Int,
    val target1: String,
    val target2: String,
    val result1: String,
    val result2: String,
    val scanTime: Long
)
