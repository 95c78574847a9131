package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Blocks of one app on one day: [getCount] is the count, [getDate] the day.
 */
class DailyBlockCount(private val date: Long, private val count: Int) {
    fun getCount(): Int = count

    fun getDate(): Long = date
}
