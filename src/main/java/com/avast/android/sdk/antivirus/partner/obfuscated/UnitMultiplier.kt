package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Sizes and thresholds given as a count of a unit, such as 20 × 1 MB.
 */
object UnitMultiplier {

    @JvmStatic
    fun times(count: Int, unit: Long): Long = count * unit
}
