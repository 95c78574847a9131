/*
 * Turns the usage stats of the last five years into a map from package name to whole days since
 * last use, capped at five times 365 days. The map is empty when usage permission is missing, the
 * stats service is unavailable or the query throws.
 */
package com.oplus.phonemanager.library.cleansdk_op.utils

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.text.format.DateUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.UsagePermissionHelper
import java.util.Calendar

object AppNoUseHelper {

    private const val TAG = "AppNoUseHelper"

    private const val QUERY_YEAR_COUNT = 5

    private const val DAY_IN_MILLIS = DateUtils.DAY_IN_MILLIS

    const val DAYS_NO_DATA = -1

    private const val MAX_NO_USE_DAYS = QUERY_YEAR_COUNT * 365

    @JvmStatic
    private fun calculateNoUseDays(stats: UsageStats, queryTime: Long): Int {
        // Counts from the later of lastTimeUsed and lastTimeForegroundServiceUsed. A last-use time
        // after queryTime gives 0, and the division rounds down, so 36 hours becomes 1 day.
        return ((queryTime - stats.lastTimeUsed.coerceAtLeast(stats.lastTimeForegroundServiceUsed))
            .coerceAtLeast(0L) / DAY_IN_MILLIS).toInt()
    }

    /**
     * Get the number of days each app has not been used, based on the usage stats
     * of the last [QUERY_YEAR_COUNT] years.
     *
     * @return a map of package name and no use days, returns empty when the permission
     * or the usage stats manager is missing
     */
    @JvmStatic
    fun getAppsNoUseDaysMap(context: Context): Map<String, Int> {
        val map = HashMap<String, Int>()
        if (!UsagePermissionHelper.isUsagePermissionGranted(context)) {
            PhoneManagerLog.error(TAG, "[getAppsNoUseDaysMap] has no permission!")
            return map
        }
        val usageStatsManager =
            context.applicationContext.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
                ?: run {
                    PhoneManagerLog.error(TAG, "[getAppsNoUseDaysMap] usage stats manager null")
                    return map
                }
        val currentTimeMillis = System.currentTimeMillis()
        var usageStatsList: List<UsageStats>? = null
        try {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -QUERY_YEAR_COUNT)
            usageStatsList = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_YEARLY,
                calendar.timeInMillis,
                currentTimeMillis
            )
        } catch (onFailure: Throwable) {
            PhoneManagerLog.error(TAG, "[getAppsNoUseDaysMap] onFailure :${onFailure.message}")
        }
        usageStatsList?.forEach {
            // A yearly query can return several entries for one package, so keeping the smallest
            // count lets the most recent use win. A package's first entry is capped at
            // MAX_NO_USE_DAYS, so 2000 days becomes 1825.
            map[it.packageName] = calculateNoUseDays(it, currentTimeMillis)
                .coerceAtMost(map[it.packageName] ?: MAX_NO_USE_DAYS)
        }
        return map
    }

}
