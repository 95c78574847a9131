package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.util.concurrent.TimeUnit

import com.oplus.phonemanager.common.R

class LastUseFormatter2 : LastUseFormatter {
    override fun getLastUseText(context: Context, lastUseTimeStamp: Long): String {
        val currentTimeStamp = System.currentTimeMillis()
        // advDay is the number of whole days since last use, at least two once past yesterday.
        val advDay = TimeUnit.MILLISECONDS.toDays(currentTimeStamp - lastUseTimeStamp).toInt()
            .coerceAtLeast(2)
        // A future timestamp gives an empty string, as does any use older than 604800000 ms (7
        // days).
        return if (currentTimeStamp - lastUseTimeStamp < 0) {
            ""
        } else if (DateUtils.isToday(lastUseTimeStamp)) {
            context.getString(R.string.clear_os_uninstall_last_time_day_used_this_app_today)
        } else if (DateUtils.isYesterday(lastUseTimeStamp)) {
            context.getString(R.string.clear_os_uninstall_last_time_day_used_this_app_yesterday)
        } else if (currentTimeStamp - lastUseTimeStamp <= 604800000L) {
            // Anything within one week is shown with the elapsed day count
            context.resources.getQuantityString(
                R.plurals.clear_os_uninstall_last_time_day_used_this_app_days_ago,
                advDay,
                advDay
            )
        } else {
            ""
        }
    }
}
