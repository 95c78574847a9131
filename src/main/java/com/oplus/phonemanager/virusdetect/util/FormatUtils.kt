/*
 * Formats a scan timestamp as a locale-aware string whose detail depends on how close it is to
 * now. formatScanTime supplies the current time. pickDatePattern compares the calendar year and
 * day of year of both instants to choose a 12- or 24-hour skeleton, and formatWithSkeleton renders
 * it through ICU for the default locale.
 */
package com.oplus.phonemanager.virusdetect.util

import android.content.Context
import android.icu.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * format scan result date
 */
object FormatUtils {
    /**
     * A single Calendar is reused, and each lookup overwrites its time, so each year/day pair is
     * read before the next call.
     */
    private val calendar: Calendar by lazy {
        Calendar.getInstance()
    }

    private fun formatWithSkeleton(skeleton: String, time: Long): String {
        // ICU treats the pattern as a skeleton and picks field order and separators for the
        // locale, so the slashes may not appear literally.
        val dateFormat = DateFormat.getInstanceForSkeleton(skeleton, Locale.getDefault())
        return dateFormat.format(Date(time))
    }

    fun formatScanTime(context: Context, scanTime: Long): String {
        return formatScanTimeRelativeTo(context, scanTime, System.currentTimeMillis())
    }

    /**
     * Format scan time relative to nowTime.
     */
    private fun formatScanTimeRelativeTo(context: Context, scanTime: Long, nowTime: Long): String {
        val is24HourFormat = android.text.format.DateFormat.is24HourFormat(context)
        val datePattern = pickDatePattern(scanTime, nowTime, is24HourFormat)
        return formatWithSkeleton(datePattern, scanTime)
    }

    private fun getYearAndDayOfYear(date: Date) : IntArray {
        val calendar = calendar
        calendar.time = date
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR))
    }

    /**
     * Picks the date skeleton depending on whether scanTime falls in the same year
     * and on the same day as nowTime.
     */
    fun pickDatePattern(scanTime: Long, nowTime: Long, is24HourFormat:Boolean): String {
        // Example: a scan at 23:00 on Dec 31 viewed on Jan 1 has differing years, so the full
        // year-month-day form is chosen even though it is one day old.
        val (scanYear, scanDayOfYear) = getYearAndDayOfYear(Date(scanTime))
        val (nowYear, nowDayOfYear) = getYearAndDayOfYear(Date(nowTime))

        val skeleton = if (nowYear != scanYear) {
            // different year
            if (is24HourFormat) "yyyy/MM/dd HH:mm:ss" else "yyyy/MM/dd hh:mm:ss"
        } else if (nowDayOfYear != scanDayOfYear) {
            // same year, different day
            if (is24HourFormat) "MM/dd HH:mm:ss" else "MM/dd hh:mm:ss"
        } else {
            // same day
            if (is24HourFormat) "HH:mm:ss" else "hh:mm:ss"
        }
        return skeleton
    }

    /**
     * Returns the default for null, non-numeric text or out-of-Int-range text; for example, "abc"
     * gives 0.
     */
    fun parseIntOrDefault(value: String?, default: Int = 0): Int {
        if (value == null) {
            return default
        }
        return try {
            Integer.parseInt(value)
        } catch (e: NumberFormatException) {
            default
        }
    }
}
