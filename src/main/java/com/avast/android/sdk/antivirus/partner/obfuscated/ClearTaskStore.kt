/*
 * Storage contract for ClearTaskInfo records: single inserts returning a Long, lookups by time and
 * bulk deletion.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ClearTaskStore {
    fun insert(taskInfo: ClearTaskInfo): Long

    fun queryByTime(time:Long): List<ClearTaskInfo>

    fun deleteAll(clearInfoList: List<ClearTaskInfo>)
}
