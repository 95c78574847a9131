package com.avast.android.sdk.antivirus.partner.obfuscated

/** The last count of app updates that the market reported to this process; -1 before the first. */
object UpdateNumberCache {
    @Volatile
    private var lastNumber = -1

    @JvmStatic
    fun getLastNumber(): Int = lastNumber

    @JvmStatic
    fun setLastNumber(number: Int) {
        lastNumber = number
    }
}
