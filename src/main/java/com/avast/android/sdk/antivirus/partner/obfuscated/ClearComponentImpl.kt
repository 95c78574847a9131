/*
 * Serves clean-up data through the ClearComponent interface as one shared object, mostly by
 * forwarding to helpers. Allowed apps are read from and written to a repository. Counts of cards,
 * widgets and shortcuts are gathered and reported as statistics. Cache and score figures are read
 * from caches, and configuration is handed to ScanTimeoutUtils.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.storage.StorageCacheHelper
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.SystemAccelerationShortcutManager
import org.json.JSONObject

object ClearComponentImpl : ClearComponent {

    /**
     * Package names come back newest first, following the repository's add-time order.
     */
    override fun getAllowedApps(): List<String> {
        return ClearDatabaseAccessor.getClearAllowedAppRepository().getAppsOrderByAddTimeDesc().map { it.packageName }
    }

    /**
     * Only packages installed right now are stored; the rest of the list is dropped before
     * anything is written.
     */
    override fun writeAllowedApps(list: List<String>) {
        val allowedAppV2Dao = ClearDatabaseAccessor.getClearAllowedAppRepository()
        val filteredPackages = list.filter { packageName ->
            PackageUtils.isPackageInstalled(BaseApplication.appContext, packageName)
        }
        val allowedApps = filteredPackages.map { ClearAllowedAppEntity(packageName = it) }
        allowedAppV2Dao.addAppsToAllowlist(allowedApps)

        // The log shows the requested count, the installed count and the stored total read back
        // after the write, so a request of 5 with 3 installed logs 5 and 3.
        PhoneManagerLog.debug("ClearComponent", "writeAllowedApps() request:${list.size},filtered:${allowedApps.size}, after merge:${allowedAppV2Dao.getAppsOrderByAddTimeDesc().size}")
    }

    /**
     * Each of the five counts comes from its own helper and is reported under its own statistics
     * key, one report per surface.
     */
    override fun recordClearCounts(context: Context) {
        val clearNum = ClearCardHelper.getClearCardCount(context)
        val widgetNum = ClearWidgetHelper.getClearWidgetCount(context)
        val shortcutNum = ShortcutHelper.getShortcutStatus(context)
        val systemOptShortcutNum = SystemAccelerationShortcutManager.getShortcutStatus(context)
        val composeWidgetNum = ClearBoostWidgetManager.getWidgetCount(context)

        StatisticsReporter.reportValue(context, "clear_card", clearNum)
        StatisticsReporter.reportValue(context, "clear_widget", widgetNum)
        StatisticsReporter.reportValue(context, "clear_shortcut", shortcutNum)
        StatisticsReporter.reportValue(context, "system_opt_shortcut", systemOptShortcutNum)
        StatisticsReporter.reportValue(context, "clear_boost_compose_widget", composeWidgetNum)
    }

    /**
     * getCacheSizeTotal and getScoreFactor both read SystemOptCache: this one takes the unused
     * result and getScoreFactor takes the optimisation result.
     */
    override fun getCacheSizeTotal(): Long {
        return SystemOptCache.getUnusedResult()
    }

    override fun getStorageCacheSize(): Long {
        return StorageCacheHelper.getAdviceClearSize()
    }

    override fun getScoreFactor(): Float {
        return SystemOptCache.getOptResult()
    }

    /**
     * cloudVersion is passed along unchanged as the version argument.
     */
    override fun applyConfig(context: Context, configJson: JSONObject?, cloudVersion: Long?) {
        ScanTimeoutUtils.applyConfig(context, configJson, cloudVersion)
    }
}
