package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Calendar
import kotlin.random.Random

/**
 * Today's start, and the current time with a small random offset, so that work which many devices
 * start at the same hour does not run at the same instant.
 */
object JitterUtils {

    /**
     * The start of today, local time, in whole [unitMillis] (its callers give a second). A day's
     * records dated at midnight belong to it, so no offset is added here.
     */
    @JvmStatic
    fun getTodayZeroTime(unitMillis: Long): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis / unitMillis * unitMillis
    }

    /**
     * The current time plus up to [maxJitterMillis] milliseconds.
     */
    @JvmStatic
    fun currentTimeMillis(maxJitterMillis: Long): Long {
        val jitter = if (maxJitterMillis > 0) Random.nextLong(maxJitterMillis) else 0L
        return System.currentTimeMillis() + jitter
    }
}
