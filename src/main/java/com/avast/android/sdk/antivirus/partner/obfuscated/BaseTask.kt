package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent

/**
 * An idle-optimize task that keeps one row a day: updateDataByDay adds the day's reading,
 * resetDataByDay starts the day anew (after a boot the node counters start again),
 * onTimeChanged drops what lies after today and deleteExpiredData keeps the newest rows.
 */
abstract class BaseTask : Task, IReceiverCallBack {

    open fun onTimeChanged() {}

    open fun deleteExpiredData() {}

    open fun resetDataByDay(day: String) {}

    open fun updateDataByDay(day: String) {}

    override fun onStop() {
        PhoneManagerLog.debug("BaseTask", "TASK ${getTag()} stopped")
    }

    /**
     * Adds today's reading and trims the kept rows.
     */
    fun update() {
        onStart()
        updateDataByDay(TimeUtils.getToday())
        deleteExpiredData()
        onFinish()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "oplus.intent.action.BOOT_COMPLETED" -> resetDataByDay(TimeUtils.getToday())
            "oplus.intent.action.DATE_CHANGED" -> {
                onTimeChanged()
                deleteExpiredData()
            }
        }
    }
}
