package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One block of an app: [getTime] is when it happened, [getDate] the day it is counted under.
 */
class AppBlockTime(private val time: Long, private val date: Long) {
    fun getTime(): Long = time

    fun getDate(): Long = date
}
