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
}
