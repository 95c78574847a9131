/*
 * Decides when an automatic clean is due and keeps a history of cleaned sizes. The two check
 * functions compare the time since the last clean with a threshold. Each then passes its result to
 * sendLogIfEnabled, stores it in the shared logEnabled flag and logs it. updateClearDB records one
 * ClearTaskInfo per clean on TaskExecutor. In the same task it prunes rows against a cutoff about
 * a month before today's midnight.
 */
package com.oplus.phonemanager.clear.utils

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskStore
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.isSmartEngineFeatureEnabled
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.pmdtool.logEnabled
import com.oplus.phonemanager.pmdtool.sendLogIfEnabled
import java.util.Calendar
import java.util.Date

object AutoClearUtils {
    private const val TAG = "AutoClearUtils"
    /**
     * Milliseconds in one day: 86,400,000.
     */
    const val DAY = 24 * 3600 * 1000L
    /**
     * Three hours (10,800,000 ms) are subtracted from the day threshold in checkIfClearDay, so a
     * clean becomes due three hours before the full period ends.
     */
    const val DEVIATION = 3 * 3600 * 1000L

    /**
     * 三天
     */
    const val THREE_DAY = 3 * DAY

    /**
     * 一个月
     */
    private const val DURATION_MONTH = 30 * DAY

    /**
     * 根据日期计算是否需要自动清理
     */
    @JvmStatic
    fun checkIfClearDay(lastTime: Long, day: Int): Boolean {
        // A clean is due when more than day days minus three hours have passed. For day = 3 the
        // bound is 259,200,000 − 10,800,000 = 248,400,000 ms (69 h), and for day = 1 it is 21 h. A
        // lastTime in the future gives a negative interval and so false.
        val currentTime = System.currentTimeMillis()
        val interval = currentTime - lastTime
        val isCleanableForUser = interval > (day.toLong() * DAY) - DEVIATION
        sendLogIfEnabled("LOG_TAG_AUTO_CLEAR",
            isCleanableForUser,
            lastTime.toString(),
            interval.toString(),
            (day.toLong() * DAY).toString())
        logEnabled = isCleanableForUser
        PhoneManagerLog.debug(TAG,
            "checkIfClear: result($isCleanableForUser),lastTime($lastTime),interval($interval),day($day)")
        return isCleanableForUser
    }

    @JvmStatic
    private fun deleteClearInfoIfNeeded(clearInfoDao: ClearTaskStore) {
        // The cutoff is today's midnight minus 30 days; oldTime <= 0 only happens if the clock is
        // within a month of the epoch.
        val oldTime = getTodayZeroTime() - DURATION_MONTH
        if (oldTime <= 0) {
            PhoneManagerLog.debug(TAG, "[deleteClearInfoIfNeeded] no need to delete data")
            return
        }
        // The rows removed are whatever queryByTime returns for the cutoff, and an empty result
        // ends the call.
        val clearInfo = clearInfoDao.queryByTime(oldTime)
        if (clearInfo.isEmpty()) {
            PhoneManagerLog.debug(TAG, "[deleteClearInfoIfNeeded] clearInfoList = 0")
            return
        }
        PhoneManagerLog.debug(TAG, "[deleteClearInfoIfNeeded] delete clear info , size = ${clearInfo.size}")
        // Deletes in batches of at most 500 entries; for example, 1,201 rows give deleteAll calls
        // of 500, 500 and 201.
        val lists = clearInfo.chunked(500)
        for (cache in lists) {
            clearInfoDao.deleteAll(cache)
        }
    }

    @JvmStatic
    private fun getTodayZeroTime(): Long {
        // Midnight is taken in the default time zone of Calendar.getInstance().
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return calendar.time.time
    }

    /**
     * 更新数据库
     */
    @JvmStatic
    fun updateClearDB(trashSize: Long, context: Context?) {
        // A null context or a disabled smart-engine feature skips recording. A size of zero is
        // stored, but a negative size is dropped before any row is built.
        if (context == null) {
            return
        }
        if (!isSmartEngineFeatureEnabled(context)) {
            return
        }
        PhoneManagerLog.debug(TAG, "[updateClearDB] cleanSize = $trashSize")
        val clearDatabase = ClearDatabaseAccessor.getDatabase(context)
        val clearSize = trashSize
        if (clearSize < 0) {
            PhoneManagerLog.debug(TAG, "[updateClearDB] trashSize < 0")
            return
        }
        val clearInfo = ClearTaskInfo()
        clearInfo.clearSize = clearSize
        clearInfo.createTime = System.currentTimeMillis()
        PhoneManagerLog.debug(TAG, "[updateClearDB] clearInfo = $clearInfo")

        // The insert and the pruning run together on TaskExecutor, insert first, so the new row is
        // written before old ones are removed. Any exception is logged and ends the task.
        TaskExecutor.execute {
            try {
                val clearInfoDao = clearDatabase.getClearInfoDao()
                PhoneManagerLog.debug(TAG, "[updateClearDB] begin")
                val id = clearInfoDao.insert(clearInfo)
                deleteClearInfoIfNeeded(clearInfoDao)
                PhoneManagerLog.debug(TAG, "[updateClearDB] finish id = $id")
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "[updateClearDB] error : $e")
            }
        }
    }

    /**
     * 根据清理时间和清理选项来判断是否需要清理
     */
    fun checkIfClear(lastTime: Long, clearOption: Int): Boolean {
        val currentTime = System.currentTimeMillis()
        val interval = currentTime - lastTime
        // Option 0 needs more than 21 h and option 1 more than 69 h, the same bounds
        // checkIfClearDay gives for 1 and 3 days. Any other option is never due.
        val isTimeForClear = when (clearOption) {
            0 -> interval > 21 * 3600 * 1000
            1 -> interval > 69 * 3600 * 1000
            else -> false
        }
        sendLogIfEnabled("LOG_TAG_AUTO_CLEAR", isTimeForClear, lastTime.toString(), interval.toString(), clearOption.toString())
        logEnabled = isTimeForClear
        PhoneManagerLog.debug(TAG,
            "checkIfClear: result($isTimeForClear),lastTime($lastTime),interval($interval),clearOption($clearOption)")
        return isTimeForClear
    }

}
