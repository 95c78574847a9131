package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One block of an app: a is when it happened, b the day it is counted under.
 */
class AppBlockTime(private val time: Long, private val date: Long) {
    fun a(): Long = time

    fun b(): Long = date
}
