package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

/**
 * Package checks against the installed packages.
 */
object PackageChecker {

    /**
     * An app that came with the system (or an update of one) is allowed; an app that is not
     * installed is not.
     */
    @JvmStatic
    fun isAllowedPackage(packageName: String, context: Context): Boolean = try {
        val flags = context.packageManager.getApplicationInfo(packageName, 0).flags
        flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * The system apps that the user opens from the launcher: unlike the system's own background
     * parts, the cache clean's allow list may offer them.
     */
    @JvmStatic
    fun getAllowedPackages(context: Context): Set<String> =
        context.packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { it.activityInfo.packageName }
            .filter { PackageUtils.isSystemApp(context, it) }
            .toSet()
}
