package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Clear-task store of the stand-in database: keeps nothing.
 */
class EmptyClearTaskStore : ClearTaskStore {
    override fun insert(taskInfo: ClearTaskInfo): Long = -1L

    override fun queryByTime(time: Long): List<ClearTaskInfo> = emptyList()

    override fun deleteAll(clearInfoList: List<ClearTaskInfo>) {
    }
}
