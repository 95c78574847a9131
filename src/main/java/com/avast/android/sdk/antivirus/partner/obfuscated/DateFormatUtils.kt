package com.avast.android.sdk.antivirus.partner.obfuscated

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatUtils {
    /**
     * The time as local date and time, for logs: "2024-05-01 08:30:00".
     */
    @JvmStatic
    fun toDateString(timeMillis: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(timeMillis))
    }
}
