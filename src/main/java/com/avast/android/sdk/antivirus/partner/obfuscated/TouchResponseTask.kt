/*
 * Keeps daily touch-response records. A counter is read from a node file through
 * OplusTouchNodeManager, whose node id comes by reflection, and each day's figure is stored
 * through a DAO. updateDataByDay adds the growth of that counter to the day's total, while
 * resetDataByDay overwrites the day's row with a fresh reading. The cleanup methods drop the rows
 * that getAfter(today) returns and trim the table to 50 rows. The two per-day writers are
 * synchronized on the instance, so they never interleave with each other.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.text.TextUtils
import com.oplus.phonemanager.idleoptimize.database.IdleOptimizeDBProvider
import com.oplus.touchnode.OplusTouchNodeManager

class TouchResponseTask : BaseTask() {
    private val dao = IdleOptimizeDBProvider.selectDatabase().touchDataDao()

    @Throws(Exception::class)
    private fun getTouchOptimizedTimeNode(): Int {
        // Every failure here, including this version check, surfaces as a plain Exception that
        // both callers catch.
        if (!BuildUtils.isAtLeastR()) {
            throw Exception("not supported before R")
        }
        try {
            val clazz = OplusTouchNodeManager::class.java
            val field = clazz.getField("TOUCH_OPTIMIZED_TIME_NODE")
            // The field is static, so it is read with a null receiver; any reflection error is
            // wrapped in an Exception below.
            val data = field.getInt(null)
            PhoneManagerLog.debug(TAG, "getTouchOptimizedTimeNode: $data")
            return data
        } catch (th: Throwable) {
            throw Exception(th)
        }
    }

    override fun onTimeChanged() {
        val expiredData = dao.getAfter(TimeUtils.getToday())
        PhoneManagerLog.debug(TAG, "handleTimeChanged: $expiredData")
        if (!expiredData.isNullOrEmpty()) {
            // Every row that getAfter returns for today's date is deleted one at a time; a null or
            // empty result changes nothing.
            for (expired in expiredData) {
                dao.delete(expired)
            }
        }
    }

    override fun deleteExpiredData() {
        val datas = dao.getAll()
        val totalNum = datas.size
        // Keeps the last 50 rows in getAll order; with 57 rows, indices 0 to 6 are deleted.
        if (totalNum > 50) {
            val needDeleteNumber = totalNum - 50
            for (index in 0 until needDeleteNumber) {
                dao.delete(datas[index])
            }
            PhoneManagerLog.debug(TAG, "[deleteExpiredData] delete data, totalSize: $totalNum")
        }
    }

    override fun getTag(): String {
        return "touch_response_task"
    }

    @Synchronized
    override fun resetDataByDay(date: String) {
        val todayData = dao.getByDay(date)

        val touchTimeData = try {
            // A failed read or a non-numeric node value (toInt throws) ends the method without
            // touching the database.
            OplusTouchNodeManager.getInstance().readNodeFile(getTouchOptimizedTimeNode()).trim().toInt()
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "updateDataByDay e = $e")
            return
        }

        val binderData = TouchResponseEntity(date, touchTimeData, 0, 0)

        PhoneManagerLog.debug(TAG, "handleTimeChanged: $todayData   $binderData")
        try {
            // An existing row with a non-empty touchTime is updated; otherwise a new row is
            // inserted. Database errors are logged and swallowed.
            if (null != todayData && !TextUtils.isEmpty(todayData.touchTime)) {
                dao.update(binderData)
            } else {
                dao.insert(binderData)
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "resetDataByDay error $e")
        }
    }

    @Synchronized
    override fun updateDataByDay(day: String) {
        val data = try {
            OplusTouchNodeManager.getInstance().readNodeFile(getTouchOptimizedTimeNode()).trim().toInt()
        } catch (exception: Exception) {
            PhoneManagerLog.error(TAG, "updateDataByDay e = $exception")
            -1
        }
        // A failed read, which is mapped to -1, and any negative reading both stop here.
        if (data < 0) {
            return
        }
        val todayData = TouchResponseEntity(day, data, 0, 0)
        // 原有数据更新
        val todayOldData = dao.getByDay(day)
        PhoneManagerLog.debug(TAG, "[updateDataByDay] todayData: $todayOldData, day: $day, data: $data")
        if (todayOldData != null) {
            // A reading below the stored count is taken as a counter restart, so the whole reading
            // is added. With a stored total of 10 and a count of 100, a reading of 130 gives
            // 10+30+2=42 and a reading of 20 gives 10+20+2=32.
            if (data >= todayOldData.currentCount) {
                todayData.responseTime = todayOldData.responseTime + data - todayOldData.currentCount + 2
            } else {
                todayData.responseTime = todayOldData.responseTime + data + 2
            }
            todayData.currentCount = data
            todayOldData.updateCount++
            todayData.updateCount = todayOldData.updateCount
            PhoneManagerLog.debug(TAG, "doWork: update $todayData")
            dao.update(todayData)
        } else {
            // 获取昨天数据
            val yesterdayData = dao.getByDay(TimeUtils.getOffsetDay(-1))
            PhoneManagerLog.debug(TAG, "doWork: $yesterdayData")
            if (null == yesterdayData) {//获取不到数据
                todayData.responseTime = 0
            } else {
                // 用当天的值减去前一天的值
                val result = data - yesterdayData.currentCount
                // The first row of a day starts from the rise since yesterday and never goes below
                // zero: a reading of 130 against yesterday's 100 gives 30, and a missing yesterday
                // row gives 0.
                if (result > 0) {
                    todayData.responseTime = result
                } else {
                    todayData.responseTime = 0
                }
            }
            todayData.currentCount = data
            todayData.updateCount++
            PhoneManagerLog.debug(TAG, "doWork: add $todayData")
            dao.insert(todayData)
        }
    }

    companion object {
        private const val TAG = "TouchResponseTask"
    }
}
