package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication

/**
 * The idle-optimize records: the tasks that keep a row a day (disk fragments, touch response),
 * updated together or by tag, and the time each kind of record was last read.
 */
object IdleOptimizeDb {
    private const val TAG = "IdleOptimizeDb"
    private const val KEY_READ_TIME_PREFIX = "idle_optimize_read_time_"

    /**
     * Adds today's reading to each task whose tag is [type], or to every task for "ALL".
     */
    fun updateIdleOptimizeDB(type: String) {
        for (task in CheckerRegistry.checkers) {
            if (task is BaseTask && (type == "ALL" || type == task.getTag())) {
                PhoneManagerLog.debug(TAG, "updateIdleOptimizeDB: ${task.getTag()}")
                task.update()
            }
        }
    }

    /**
     * Keeps the time at which the records of [taskTag] were read.
     */
    fun markTime(taskTag: String) {
        SharedPreferencesUtil.put(
            BaseApplication.appContext, KEY_READ_TIME_PREFIX + taskTag, System.currentTimeMillis()
        )
    }
}
