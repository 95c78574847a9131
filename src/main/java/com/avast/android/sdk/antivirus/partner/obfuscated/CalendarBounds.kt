package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Calendar

/**
 * The bounds, in milliseconds, of the current day and month in the device's time zone, and the
 * day checks of the start.
 */
object CalendarBounds {

    /**
     * The end of the current month: the first moment of the next one.
     */
    @JvmStatic
    fun currentMonthEnd(): Long = monthStart().apply { add(Calendar.MONTH, 1) }.timeInMillis

    /**
     * The first moment of the current month.
     */
    @JvmStatic
    fun currentMonthStart(): Long = monthStart().timeInMillis

    /**
     * The end of today: the first moment of tomorrow.
     */
    @JvmStatic
    fun todayEnd(): Long = dayStart().apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis

    /**
     * The first moment of today.
     */
    @JvmStatic
    fun todayStart(): Long = dayStart().timeInMillis

    /**
     * Whether now is in the restricted early-morning hours (see [DateUtils.isRestrictedTime]), in
     * which the start leaves the push registration to the main page.
     */
    @JvmStatic
    fun isRestrictedTime(): Boolean = DateUtils.isRestrictedTime()

    /**
     * Whether the day's usage figures are ready: not in the early morning (see
     * [DateUtils.isEarlyMorning]).
     */
    @JvmStatic
    fun isUsageDataReady(): Boolean = !DateUtils.isEarlyMorning()

    /**
     * Whether [time] falls on today.
     */
    @JvmStatic
    fun isToday(time: Long): Boolean = DateUtils.isToday(time)

    private fun dayStart(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private fun monthStart(): Calendar = dayStart().apply { set(Calendar.DAY_OF_MONTH, 1) }
}
