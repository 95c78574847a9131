package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Calendar

/**
 * Day arithmetic of the usage and card pages, in the device's time zone.
 */
object DateUtils {
    const val SECOND = 1000L
    const val MINUTE = 60 * SECOND
    const val HOUR = 60 * MINUTE
    const val DAY = 24 * HOUR

    /** From midnight to four in the morning, when the day's figures are not shown yet. */
    fun isEarlyMorning(): Boolean = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 4

    /** The hours in which cards are not updated: the early morning. */
    fun isRestrictedTime(): Boolean = isEarlyMorning()

    /** Midnight of the day [offsetDays] days from today. */
    fun startOfDay(offsetDays: Int = 0): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, offsetDays)
    }.midnight()

    fun isToday(time: Long): Boolean = time >= startOfDay() && time < startOfDay(1)

    fun isYesterday(time: Long): Boolean = time >= startOfDay(-1) && time < startOfDay()

    /** After the early morning: the day's figures can be shown. */
    fun isAfterEarlyMorning(): Boolean = !isEarlyMorning()

    /** Monday, the first day of the week, when this week has no full day yet. */
    fun isFirstDayOfWeek(): Boolean = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY

    /** Midnight of the Monday [offsetWeeks] weeks from this week's. */
    fun startOfWeek(offsetWeeks: Int = 0): Long = Calendar.getInstance().apply {
        firstDayOfWeek = Calendar.MONDAY
        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        add(Calendar.WEEK_OF_YEAR, offsetWeeks)
    }.midnight()

    /** Midnight of the first day of the month [offsetMonths] months from this one. */
    fun startOfMonth(offsetMonths: Int = 0): Long = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MONTH, offsetMonths)
    }.midnight()

    /** The days of this month so far, today included. */
    fun daysPassedInMonth(calendar: Calendar = Calendar.getInstance()): Int = calendar.get(Calendar.DAY_OF_MONTH)

    /** The days of this week so far (Monday is 1), today included. */
    fun daysPassedInWeek(calendar: Calendar = Calendar.getInstance()): Int =
        (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

    /** The number of days of last month. */
    fun daysOfLastMonth(): Int = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MONTH, -1)
    }.getActualMaximum(Calendar.DAY_OF_MONTH)

    private fun Calendar.midnight(): Long {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        return timeInMillis
    }
}
