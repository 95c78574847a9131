package com.avast.android.sdk.antivirus.partner.obfuscated

object NumberUtils {

    /** A count of units in bytes: `multiply(2, 1048576L)` is 2 MB. */
    @JvmStatic
    fun multiply(count: Int, unit: Long): Long = count * unit

    /** A count as the user's locale writes it: 1234 is "1,234" in English. */
    @JvmStatic
    fun formatNumber(count: Int): String = java.text.NumberFormat.getInstance().format(count.toLong())

    /** The value rounded to the nearest whole number, halves up: 2.5 gives 3, -2.5 gives -2. */
    @JvmStatic
    fun roundToInt(value: Double): Int = Math.round(value).toInt()

    /** The value rounded to the nearest whole number, halves up: 42.5 gives 43. */
    @JvmStatic
    fun round(value: Float): Int = Math.round(value)
}
