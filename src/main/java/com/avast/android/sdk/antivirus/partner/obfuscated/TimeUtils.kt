/*
 * Date and time helpers built on Calendar, LocalDate and SimpleDateFormat. Except where a locale
 * is passed, they use the device's default locale and time zone. They convert date strings to
 * epoch milliseconds, find today's midnight, the day of week and offset days as yyyyMMdd, and
 * format timestamps. A failed parse is logged through PhoneManagerLog and yields 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object TimeUtils {
    @JvmStatic
    fun dateToTimestamp(dateStr: String, format: String): Long {
        // Any exception, such as a ParseException from text that does not match or an
        // IllegalArgumentException from a bad pattern, is logged and returns 0. A null parse
        // result also ends as 0, because its string form fails toLong.
        return try {
            val format = java.text.SimpleDateFormat(format)
            val date = format.parse(dateStr)
            date?.time.toString().toLong()
        } catch (e: Exception) {
            PhoneManagerLog.error("TimeUtils", "[dateToTimeStamp] error: $e")
            0L
        }
    }

    /** Today's start (00:00, local time) in milliseconds, a whole multiple of [unit] ms. */
    @JvmStatic
    fun getStartTime(unit: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Integer division floors the value: a midnight of 1000 ms with unit 300 gives 900. A unit
        // of 0 throws ArithmeticException.
        return calendar.timeInMillis / unit * unit
    }

    @JvmStatic
    fun getToday(): String {
        val today = LocalDate.now()
        val year = DateTimeFormatter.ofPattern("yyyyMMdd").format(today)
        PhoneManagerLog.debug("TimeUtils", "today: $year")
        return year
    }

    @JvmStatic
    fun getDayOfWeek(): Int {
        val calendar = Calendar.getInstance()
        calendar.time = Date(System.currentTimeMillis())
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one and adding one
        // back leaves it unchanged (Wednesday gives 4, then 3, then 4), so the result is still 1
        // to 7, while the log shows 0 to 6.
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK] - 1
        val days = if (dayOfWeek > 0) dayOfWeek else 0
        PhoneManagerLog.debug(
            "TimeUtils",
            "[getDataCountOfWeek] today's date is: $days"
        )
        return days + 1
    }


    @JvmStatic
    fun getOffsetDay(offset: Long): String {
        // A negative offset moves back that many days and any other value moves forward: -1 gives
        // yesterday, 0 today and 2 the day after tomorrow, all as yyyyMMdd.
        return LocalDate.now().run {
            DateTimeFormatter.ofPattern("yyyyMMdd")
                .format(
                    if (offset < 0)
                        minusDays(abs(offset))
                    else
                        plusDays(abs(offset))
                )
        }.also { day ->
            PhoneManagerLog.debug("TimeUtils", "getOffsetDay: $day") }
    }

    /**
     * True when at least the given number of days has passed since the time.
     */
    @JvmStatic
    fun isTimeOver(time: Long, days: Int): Boolean =
        System.currentTimeMillis() - time >= java.util.concurrent.TimeUnit.DAYS.toMillis(days.toLong())

    /**
     * The calendar day of the time, as yyyyMMdd in the device's zone.
     */
    @JvmStatic
    fun toDay(time: Long): String = formatTimestamp(time, "yyyyMMdd")

    @JvmStatic
    fun formatTimestamp(
        timestampString: Long,
        format: String
    ): String {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        val formatter: DateFormat = SimpleDateFormat(format)
        return formatter.format(Date(timestampString))
    }

    @JvmStatic
    fun formatTimestampChina(
        timestampString: Long,
        format: String
    ): String {
        // Only the locale differs from formatTimestamp: month and weekday names follow
        // Locale.CHINA, and the time zone is still the device default.
        val formatter: DateFormat = SimpleDateFormat(format, Locale.CHINA)
        return formatter.format(Date(timestampString))
    }
}
