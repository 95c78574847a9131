/*
 * Builds one AppInfo per package name from the usage-stats helper. Each entry combines a last-use
 * time, package info, a signature, a summary text and storage sizes. If the usage-stats query
 * returns null, the result is an empty list. Names ending in "_multi" are clones: they are stored
 * without the suffix and get zero times and an empty summary. After the loop, each main app named
 * by getMultiAppList is either linked to its clone's total size or marked as having no twin.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Process
import android.os.storage.StorageManager

import com.oplus.phonemanager.common.feature.FeatureOption

class AppInfoRepository {

    private val context: Context

    private val usageStatsHelper: UsageStatsHelper

    companion object {
        private const val TAG = "AppInfoRepository"

        fun computeLastUseTime(
            totalUsedTimeInForeground: Long?,
            appLastUseTimeFromUsageStats: Long?
        ): Long {
            // The last use time counts only when both usage values are known.
            return when {
                // For example, a foreground total of 120000 and a last use of 1700000000000 give
                // 1700000000000. A missing foreground total gives 0 even when a last-use time
                // exists.
                totalUsedTimeInForeground != null && appLastUseTimeFromUsageStats != null -> appLastUseTimeFromUsageStats
                else -> 0L // meaning the app isn't used
            }
        }
    }

    init {
        // Context and helper are fixed at construction and used by every query.
        context = FeatureOption.appContextValue
        usageStatsHelper = UsageStatsHelper()
    }

    /**
     * Queries the default storage volume, using the clone user handle for clones. If the service
     * is missing or the query throws, the entry keeps its size fields unset. User data excludes
     * cache: 50 MB of data with 10 MB of cache gives 40 MB.
     */
    private fun initSystemSize(uninstallInfo: AppInfo) {
        val storageStatsManager = context.getSystemService(StorageStatsManager::class.java)
        try {
            if (storageStatsManager != null) {
                val storageStats = storageStatsManager.queryStatsForPackage(
                    StorageManager.UUID_DEFAULT,
                    uninstallInfo.getPackageName(),
                    if (uninstallInfo.isMultiApp()) getMultiAppUserHandle() else Process.myUserHandle()
                )
                uninstallInfo.setCacheSize(storageStats.cacheBytes)
                uninstallInfo.setDataSize(storageStats.dataBytes)
                uninstallInfo.setAppSize(storageStats.appBytes)
                uninstallInfo.setUserDataSize(storageStats.dataBytes - storageStats.cacheBytes)
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "initSystemSize() exception : $e")
        }
    }

    fun getAppUninstallInfoList(): ArrayList<AppInfo> {

        val appUninstallInfoList = arrayListOf<AppInfo>()

        val usageStats = usageStatsHelper.queryUsageStats(context) ?: return appUninstallInfoList

        val totalForegroundTimes = usageStatsHelper.getTotalForegroundTimes(usageStats)

        val lastUsedTimes = usageStatsHelper.getLastUsedTimes(usageStats)

        val packageNames = usageStatsHelper.getPackageNames(context)

        for (packageItem in packageNames) {
            var packageName = packageItem
            // Cloned apps carry a "_multi" suffix.
            val isMultiApp = packageName.endsWith("_multi")
            if (isMultiApp) {
                // Strips the suffix, so "pkg_multi" becomes "pkg". A clone and its main app then
                // share one name, which the matching after the loop depends on.
                packageName = packageName.removeSuffix("_multi")
            }
            // The result is the lastUsedTimes entry when both maps hold the package.
            val useTime = computeLastUseTime(totalForegroundTimes[packageName], lastUsedTimes[packageName])
            val packageInfo = if (isMultiApp) {
                getMultiAppPackageInfo(context, packageName)
            } else{
                PackageUtils.getPackageInfo(context, packageName)
            }

            val appUninstallInfo = AppInfo()
            appUninstallInfo.setPackageName(packageName)
            // With no package info, the version is empty and the install time is 0.
            appUninstallInfo.setVersionName(packageInfo?.versionName ?: "")
            appUninstallInfo.setInstallTime(packageInfo?.firstInstallTime ?: 0L)
            appUninstallInfo.setSignature(
                if (isMultiApp) {
                    PackageLabels.getMultiAppSignature(appUninstallInfo.getPackageName())
                } else {
                    usageStatsHelper.getSignatureOf(packageName)
                }
            )
            appUninstallInfo.setUsageTime(if (isMultiApp) 0L else useTime)
            appUninstallInfo.setLastUsedTime(if (isMultiApp) 0L else useTime)

            // Clones get an empty summary. A zero time shows the clear_unused string, and any
            // other time is formatted by the helper.
            val lastUseTime = if (isMultiApp){""} else {if(useTime == 0L) {
                context.getString(com.oplus.phonemanager.clear.R.string.clear_unused)
            } else {
                usageStatsHelper.formatLastUseTime(useTime)
            }}
            appUninstallInfo.setLessUseSummary(lastUseTime)
            appUninstallInfo.setMultiApp(isMultiApp)
            initSystemSize(appUninstallInfo)
            appUninstallInfoList.add(appUninstallInfo)
        }
        val multiAppPackageNames = getMultiAppList()
        val cloneApps = appUninstallInfoList.filter { it.isMultiApp() }
        // Main apps are non-clone entries whose name appears in getMultiAppList. Other apps get
        // neither flag.
        val mainApps = appUninstallInfoList.filter { !it.isMultiApp() && it.getPackageName() in multiAppPackageNames }
        mainApps.forEach { mainApp ->
            val clone = cloneApps.firstOrNull { it.getPackageName() == mainApp.getPackageName() }
            if (clone != null) {
                mainApp.setHasMultiApp(true)
                mainApp.setMultiAppSize(clone.getTotalSize())
            } else {
                mainApp.setNoTwin(true)
            }
        }
        PhoneManagerLog.debug(TAG, "getAppUninstallInfoList size=${appUninstallInfoList.size}")
        return appUninstallInfoList
    }

}
