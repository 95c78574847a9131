package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.format.DateUtils
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * What the app cleanup list knows of each app's use: the usage stats of the last year, each
 * package's time in the foreground and last use, the apps that the user installed (and their
 * clones, named with the "_multi" suffix), an app's signature and the last use as a date.
 */
class UsageStatsHelper {

    /** The last year's usage stats; null when the usage stats service is missing or fails. */
    fun queryUsageStats(context: Context): List<UsageStats>? {
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager ?: return null
        val now = System.currentTimeMillis()
        return try {
            manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - YEAR_IN_MILLIS, now) ?: emptyList()
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "queryUsageStats: $e")
            null
        }
    }

    /** Each package's time in the foreground, summed over the stats' buckets. */
    fun getTotalForegroundTimes(usageStats: List<UsageStats>): Map<String, Long> {
        val times = HashMap<String, Long>()
        for (stats in usageStats) {
            times[stats.packageName] = (times[stats.packageName] ?: 0L) + stats.totalTimeInForeground
        }
        return times
    }

    /** Each package's latest use. */
    fun getLastUsedTimes(usageStats: List<UsageStats>): Map<String, Long> {
        val times = HashMap<String, Long>()
        for (stats in usageStats) {
            times[stats.packageName] = maxOf(times[stats.packageName] ?: 0L, stats.lastTimeUsed)
        }
        return times
    }

    /** The apps that the user installed, but this one, then their clones with the "_multi" suffix. */
    fun getPackageNames(context: Context): List<String> {
        val names = ArrayList<String>()
        for (info in context.packageManager.getInstalledApplications(0)) {
            if (info.flags and ApplicationInfo.FLAG_SYSTEM == 0 && info.packageName != context.packageName) {
                names.add(info.packageName)
            }
        }
        getMultiAppList().forEach { names.add(it + "_multi") }
        return names
    }

    fun getSignatureOf(packageName: String): String =
        SignatureUtils.getSignatureHash(FeatureOption.appContextValue, packageName)

    /** The day of the last use, as the locale writes dates. */
    fun formatLastUseTime(time: Long): String =
        DateUtils.formatDateTime(FeatureOption.appContextValue, time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)

    companion object {
        private const val TAG = "UsageStatsHelper"
        private const val YEAR_IN_MILLIS = 365 * DateUtils.DAY_IN_MILLIS
    }
}
