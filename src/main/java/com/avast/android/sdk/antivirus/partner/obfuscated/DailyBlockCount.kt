package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Blocks of one app on one day: a is the count, b the day.
 */
class DailyBlockCount(private val date: Long, private val count: Int) {
    fun a(): Int = count

    fun b(): Long = date
}
