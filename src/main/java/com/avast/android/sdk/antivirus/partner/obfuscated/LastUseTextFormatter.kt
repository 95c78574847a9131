/*
 * Formats the time since last use as a whole-year plural string, capped at three years, with an
 * empty string for future timestamps.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.R

/**
 * Description: [LastUseFormatter] 文本格式化类
 *
 */
class LastUseTextFormatter : LastUseFormatter {
    override fun formatLastUsed(context: Context, lastUseTimeStamp: Long): String {
        val durationMillis = System.currentTimeMillis() - lastUseTimeStamp
        return when {
            // 未来时间返回空串
            durationMillis < 0 -> {
                ""
            }

            // 不足三年时按整年数显示
            durationMillis < 3 * 365 * 24 * 3600_000L -> {
                // Years round down using 365-day years, so 800 days gives 2 and anything under a
                // year gives 0, passed as both the count and the format argument.
                return context.resources.getQuantityString(
                    R.plurals.clear_os_uninstall_last_time_year_used_this_app_other_years,
                    durationMillis.div(365 * 24 * 3600_000L).toInt(),
                    durationMillis.div(365 * 24 * 3600_000L).toInt()
                )
            }

            else -> {
                context.resources.getQuantityString(
                    R.plurals.clear_os_uninstall_last_time_year_used_this_app_other_years, 3, 3
                )
            }
        }
    }
}
