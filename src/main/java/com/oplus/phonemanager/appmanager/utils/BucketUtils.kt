/*
 * Aligns millisecond time ranges to window boundaries and cuts them into window start points.
 * listWindowStarts goes through computeAlignedRange to alignRangeByMode, which widens the range
 * outward: a window of exactly one day is aligned to local calendar midnights by getDayRange, and
 * any other window uses modulo arithmetic on epoch millis. No state is kept between calls.
 */
package com.oplus.phonemanager.appmanager.utils

import java.util.Calendar
import java.util.LinkedList
import java.util.TimeZone

/**
 * 时间桶对齐和窗口切片工具类
 */
object BucketUtils {
    /**
     * 一天的时长86400000
     */
    private const val ONE_DAY = 1000L * 60 * 60 * 24

    /**
     * 时间范围对齐模式
     */
    enum class AlignMode { ALIGN_MODE_CONTAIN, ALIGN_MODE_START, ALIGN_MODE_END }

    /**
     * 根据开始时间和结束时间向下和向上取时间桶
     * 返回的是pair(时间桶起始，时间桶结束)
     */
    @JvmStatic
    private fun alignRangeByMode(
        beginTimeMillis: Long,
        endTimeMillis: Long,
        timeWindow: Long,
        alignMode: AlignMode
    ): Pair<Long, Long> {
        // Epoch-millis modulo a day would land on UTC midnight, so the one-day window uses the
        // default time zone's midnights instead.
        if (timeWindow == ONE_DAY) {
            return getDayRange(beginTimeMillis, endTimeMillis)
        }
        // Begin is rounded down, e.g. 5400000 with a 3600000 window becomes 3600000; an already
        // aligned value stays as it is.
        val beginBucketStartMillis = if (beginTimeMillis % timeWindow > 0) {
            beginTimeMillis - beginTimeMillis % timeWindow// 向下取整桶
        } else {
            beginTimeMillis
        }
        // End is rounded up to the next boundary, e.g. 9000000 becomes 10800000, while 7200000
        // stays unchanged.
        val endBucketStartMillis = if (endTimeMillis % timeWindow > 0) {
            endTimeMillis - endTimeMillis % timeWindow + timeWindow// 向上取整桶
        } else {
            endTimeMillis
        }
        return Pair(beginBucketStartMillis, endBucketStartMillis)
    }

    /**
     * 根据开始时间和结束时间取天整数时间
     */
    @JvmStatic
    private fun getDayRange(beginTimeMillis: Long, endTimeMillis: Long): Pair<Long, Long> {
        val cal = Calendar.getInstance(TimeZone.getDefault())
        cal.timeInMillis = beginTimeMillis
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        val beginBucketStartMillis = cal.timeInMillis
        // The end is moved one day forward and then cut to midnight, so an end exactly at midnight
        // still gains a whole day, unlike the modulo path.
        cal.timeInMillis = endTimeMillis
        cal.add(Calendar.DATE, 1)
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        val endBucketStartMillis = cal.timeInMillis
        // 向上取天整数时间
        return Pair(beginBucketStartMillis, endBucketStartMillis)
    }

    /**
     * 给定的时间窗口大小，输出两端时间向外扩展的时间范围内时间桶（窗口内时间起始点）
     * 例如，输入[2020-07-01 10:30; 2020-07-01 13:00]时间窗口为1hour，那么输出的列表格式为(begin;end)
     * [2020-07-01 10:00; 2020-07-01 11:00]
     * [2020-07-01 11:00; 2020-07-01 12:00]
     * [2020-07-01 12:00; 2020-07-01 13:00]
     *
     * 输入[2020-07-01 10:30; 2020-07-01 12:00]时间窗口为1hour，那么先生成的对齐点
     * [2020-07-01 10;2020-07-01 11]
     * [2020-07-01 11;2020-07-01 12]
     */
    @JvmStatic
    fun computeAlignedRange(
        beginBucketTimeMillis: Long,
        endBucketTimeMillis: Long,
        timeWindow: Long
    ): Pair<Long, Long> {
        return alignRangeByMode(
            beginBucketTimeMillis,
            endBucketTimeMillis,
            timeWindow,
            AlignMode.ALIGN_MODE_CONTAIN
        )
    }

    /**
     * 将起始时间按照时间窗口向下取整
     */
    @JvmStatic
    fun floorToWindow(beginTimeMillis: Long, timeWindow: Long): Long {
        // A zero window makes the modulo throw ArithmeticException.
        return beginTimeMillis - beginTimeMillis % timeWindow
    }

    /**
     * 将开始时间和结束时间中间的时间按照窗口大小切割输出时间段List
     */
    @JvmStatic
    fun listWindowStarts(
        beginTimeMillis: Long,
        endTimeMillis: Long,
        timeWindow: Long
    ): List<Long> {
        val windowStarts: MutableList<Long> = LinkedList()
        // A reversed range gives an empty list, and an aligned range of zero width gives no starts
        // either.
        if (beginTimeMillis > endTimeMillis) {
            return windowStarts
        }
        val (startMillis, endMillis) = computeAlignedRange(
            beginTimeMillis,
            endTimeMillis,
            timeWindow
        )
        // Window count of the widened range, e.g. 3600000 to 10800000 with a 3600000 window gives
        // 2 starts, 3600000 and 7200000.
        val node = (endMillis - startMillis) / timeWindow
        for (i in 0 until node) {
            val start = startMillis + i * timeWindow
            windowStarts.add(start)
        }
        return windowStarts
    }
}
