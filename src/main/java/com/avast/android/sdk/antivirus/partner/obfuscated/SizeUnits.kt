package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Byte counts in larger units, for the storage figures the app reports.
 */
object SizeUnits {
    /**
     * The size as a number of the given unit, for example 2500000 bytes in units of 1000000 give
     * 2.5.
     */
    @JvmStatic
    fun convert(size: Long, unit: Int): Double = size.toDouble() / unit
}
