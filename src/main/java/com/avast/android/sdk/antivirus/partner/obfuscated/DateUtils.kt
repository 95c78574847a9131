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
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    fun isToday(time: Long): Boolean = time >= startOfDay() && time < startOfDay(1)

    fun isYesterday(time: Long): Boolean = time >= startOfDay(-1) && time < startOfDay()
}
