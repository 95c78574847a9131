/*
 * Picks out recently used apps. getLastTimeUsedMap queries yearly usage stats for the last five
 * years and keeps packages with more than 10 ms in the foreground, each mapped to its last use
 * time. filterRecentApps labels each item and keeps those that have a label and an entry in that
 * map, stamping each with that time. Without usage-access permission or the usage stats service,
 * the map is empty and so is the result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import com.oplus.phonemanager.common.BaseApplication
import java.util.ArrayList
import java.util.Calendar

/**
 * 过滤出最近使用的APP
 * 最近使用的APP定义，最近5年内使用过，且前台使用时长大于10毫秒
 */
fun filterRecentApps(list: List<AppCompressItem>): ArrayList<AppCompressItem> {
    val resultList = ArrayList<AppCompressItem>()
    if (list.isEmpty()) {
        return resultList
    }
    val lastTimeUsedPkgMap = getLastTimeUsedMap(BaseApplication.appContext)
    val adapterAppList = mutableListOf<AppCompressItem>()
    // Every item's summary is overwritten, including items that are then dropped, and a missing
    // label becomes an empty string, which excludes the item.
    list.forEach { app ->
        app.setSummary(PackageUtils.getAppLabel(
            BaseApplication.appContext,
            app.rawPackageName
        ) ?: "")
        if (app.rawSummary.isNotEmpty() && lastTimeUsedPkgMap[app.rawPackageName] != null) {
            app.lastTimeStamp = lastTimeUsedPkgMap[app.rawPackageName]!!
            adapterAppList.add(app)
        }
    }
    resultList.addAll(adapterAppList)
    return resultList
}

/**
 * 获取最后使用APP时间的映射表
 * 只返回存在使用记录的APP
 *
 * @return 返回应用包名和最后使用时间对应的MAP
 */
fun getLastTimeUsedMap(context: Context): Map<String, Long> {
    val pkgMap = HashMap<String, Long>()
    if (!UsagePermissionHelper.isUsagePermissionGranted(context)) {
        PhoneManagerLog.debug("AppCompressViewModel", "[getLastTimeUsedPkgMap] has no permission!")
        return pkgMap
    }
    val usageStatsManager = context.applicationContext.getSystemService(
        Context.USAGE_STATS_SERVICE
    ) as? UsageStatsManager
    if (usageStatsManager == null) {
        PhoneManagerLog.debug("AppCompressViewModel", "[getLastTimeUsedPkgMap] usage stats manager null")
        return pkgMap
    }
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.YEAR, -5)
    val startTime = calendar.timeInMillis
    val endTime = System.currentTimeMillis()
    val queryUsageStats = usageStatsManager.queryUsageStats(
        UsageStatsManager.INTERVAL_YEARLY, startTime, endTime
    )
    val usageStatsList = mutableListOf<UsageStats>()
    queryUsageStats.forEach { stats ->
        if (stats.totalTimeInForeground > 10) {
            usageStatsList.add(stats)
        }
    }
    usageStatsList.forEach { stats ->
        val pkg = stats.packageName
        // If several yearly buckets hold the same package, the bucket visited last wins, which is
        // not necessarily the latest use.
        pkgMap[pkg] = stats.lastTimeUsed
    }
    return pkgMap
}
