package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.text.format.Formatter

/** Sizes as the pages show them, in the units of the user's locale. */
object FileSizeFormatter {

    /** [size] bytes as a size text with its unit ("1.50 GB"). */
    @JvmStatic
    fun formatSize(context: Context, size: Long): String = Formatter.formatFileSize(context, size)

    /** A total capacity (memory, storage) in whole units ("8 GB"). */
    @JvmStatic
    fun formatTotalSize(context: Context, size: Long): String = Formatter.formatShortFileSize(context, size)

    /**
     * A size text split into its number, the number as written and its unit ("12.5 MB" gives
     * 12.5, "12.5" and "MB"; the unit is null when the text has none); null when no number leads.
     */
    @JvmStatic
    fun parseFormatted(text: String): Triple<Double, String, String?>? {
        val match = Regex("""^\s*([0-9]+(?:[.,][0-9]+)?)\s*(\S*)""").find(text) ?: return null
        val number = match.groupValues[1]
        return Triple(number.replace(',', '.').toDouble(), number, match.groupValues[2].ifEmpty { null })
    }
}
