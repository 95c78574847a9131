package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.text.format.DateUtils

/**
 * Shows a moment as the phone's date format does (the app compression list's last use).
 */
class TimeFormatter {
    private var timestamp: Long = 0

    fun withTimestamp(timestamp: Long): TimeFormatter {
        this.timestamp = timestamp
        return this
    }

    fun format(context: Context, timestamp: Long): String =
        DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
}
