// Stands in for the maker's UI library unit conversion utility (sizes as text, a text split into its number and unit).
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.text.format.Formatter

object UnitFormatUtils {
    private val VALUE_AND_UNIT = Regex("""^\s*([+-]?[\d.,]+)\s*(.*?)\s*$""")

    /** [size] bytes as the system's size text ("1.50 GB"). */
    @JvmStatic
    fun formatSize(context: Context, size: Long): CharSequence = Formatter.formatFileSize(context, size)

    /** [size] bytes in the cards' short form ("1.5 GB"). */
    @JvmStatic
    fun formatCardSize(context: Context, size: Long): CharSequence = Formatter.formatShortFileSize(context, size)

    /**
     * A text that begins with a number split into the number and the unit after it
     * ("1.5 GB" gives true, "1.5", "GB"); other texts come back whole, with an empty unit.
     */
    @JvmStatic
    fun splitValueAndUnit(content: String): Triple<Boolean, String, String> {
        val match = VALUE_AND_UNIT.matchEntire(content) ?: return Triple(false, content, "")
        return Triple(true, match.groupValues[1], match.groupValues[2])
    }
}
