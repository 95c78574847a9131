/*
 * Runs a once-per-day survey of user-installed apps and reports masked names and counts as a
 * single statistics event. It classifies apps that lack a launcher entry, declare an accessibility
 * service, or declare a foreground service. startDefaultScan stamps the scan time first, then
 * parses the manifest of each non-trusted /data/app package through ManifestScanner.
 * isScanTimeEnough reads that stored time to decide whether 24 hours have passed. cancel only
 * logs.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint
import android.content.Context
import kotlin.math.abs

class ThirdSpecialAppScanTrigger : IJobTriggerScan {
    override fun getName(): String = "third_special_app_trigger"

    @SuppressLint("QueryPermissionsNeeded")
    override fun startDefaultScan(context: Context) {
        context ?: return
        // The time is stamped before the scan runs, so a scan that throws partway still counts
        // toward the 24-hour gap checked by isScanTimeEnough.
        ScanTimePrefs.setThirdSpecialAppScanTime(context, System.currentTimeMillis())
        // Package-name and app-name lists grow in step, so index i in each pair refers to the same
        // app.
        val noLauncherPackageNameList = ArrayList<String>()
        val accessibilityPackageNameList = ArrayList<String>()
        val screenProjectionPackageNameList = ArrayList<String>()

        val noLauncherAppNameList = ArrayList<String>()
        val accessibilityAppNameList = ArrayList<String>()
        val screenProjectionAppNameList = ArrayList<String>()

        // Flag 0 requests basic ApplicationInfo; only apps that ManifestScanner does not trust and
        // whose sourceDir starts with /data/app are examined.
        context.packageManager.getInstalledApplications(0).filter { appInfo ->
            !ManifestScanner.isTrustedPackage(appInfo.packageName) &&
                    appInfo.sourceDir.startsWith("/data/app")
        }.forEach { appInfo ->
            val packageFeatures: ManifestFlags =
                ManifestScanner.parseManifest(appInfo.sourceDir)
            // An app with a launcher and neither an accessibility nor a foreground service is
            // skipped. For example, an app with a launcher and an accessibility service still
            // passes and lands only in the accessibility lists.
            if (packageFeatures.hasLauncher() &&
                !packageFeatures.hasAccessibility() &&
                !packageFeatures.hasForegroundService()
            ) {
                return@forEach
            }
            // Both the package name and the label pass through StringUtils.mask before they are
            // stored in any list.
            val formattedPackageName = StringUtils.mask(appInfo.packageName)
            val appName =
                StringUtils.mask(
                    appInfo.loadLabel(context.packageManager).toString()
                )

            //无入口应用
            if (!packageFeatures.hasLauncher()) {
                // One app can fall into several categories, so the three checks are independent
                // ifs rather than else-if branches.
                noLauncherPackageNameList.add(formattedPackageName)
                noLauncherAppNameList.add(appName)
            }

            //后台无障碍应用
            if (packageFeatures.hasAccessibility()) {
                accessibilityPackageNameList.add(formattedPackageName)
                accessibilityAppNameList.add(appName)
            }

            //后台录屏应用
            if (packageFeatures.hasForegroundService()) {
                screenProjectionPackageNameList.add(formattedPackageName)
                screenProjectionAppNameList.add(appName)
            }
        }
        // Counts come from the package lists, and names are joined with joinToString's default ",
        // " separator, which gives an empty string for an empty category.
        val styleMap = HashMap<String, String>()
        styleMap["key_no_launcher_count"] =
            noLauncherPackageNameList.size.toString()
        styleMap["key_accessibility_service_count"] =
            accessibilityPackageNameList.size.toString()
        styleMap["key_screen_projection_count"] =
            screenProjectionPackageNameList.size.toString()
        styleMap["key_no_launcher_package_name"] =
            noLauncherPackageNameList.joinToString()
        styleMap["key_accessibility_service_package_name"] =
            accessibilityPackageNameList.joinToString()
        styleMap["key_screen_projection_package_name"] =
            screenProjectionPackageNameList.joinToString()
        styleMap["key_no_launcher_app_name"] =
            noLauncherAppNameList.joinToString()
        styleMap["key_accessibility_service_app_name"] =
            accessibilityAppNameList.joinToString()
        styleMap["key_screen_projection_app_name"] =
            screenProjectionAppNameList.joinToString()

        // Event 20092 named third_special_app_scan is sent even when every count is zero.
        StatisticsReporter.reportCustomEvent(
            context,
            "20092", "third_special_app_scan",
            styleMap
        )
    }

    override fun cancel() {
        PhoneManagerLog.debug("ThirdSpecialAppScanTrigger", "cancelScan: third_special_app_trigger")
    }

    companion object {

        /**
         * 每24小时执行一次
         */
        @JvmStatic
        fun isScanTimeEnough(context: Context?):Boolean{
            // Without a context the stored time cannot be read, so the scan is reported as not
            // due.
            if (context == null) return false
            val lastScanTime = ScanTimePrefs.getThirdSpecialAppScanTime(context)
            // 86400000 ms is 24 hours. Because of abs, a stored time lying a day or more ahead of
            // now also counts as due; for example, last = now + 90000000 gives true.
            val timeEnough = abs(System.currentTimeMillis() - lastScanTime) >= 86400000L
            PhoneManagerLog.debug(
                "ThirdSpecialAppScanTrigger",
                "inThirdSpecialAppScanTime :time enough: $timeEnough;lastScanTime: $lastScanTime",
            )
            return timeEnough
        }

    }
}
