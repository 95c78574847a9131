package com.avast.android.sdk.antivirus.partner.obfuscated

/** Null-safe reads of the values the network SDKs pass around: absent numbers are 0, absent text is "". */
object HttpUtils {
    @JvmStatic
    fun orZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun orZero(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun orEmpty(value: String?): String = value ?: ""
}
