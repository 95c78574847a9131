package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings

/** Questions to the package manager about installed apps; each answers "no" when it fails. */
object PackageUtils {

    private const val TAG = "PackageUtils"

    /** An app the user froze is disabled until used; a frozen app is not reported as forbidden. */
    @JvmStatic
    fun isAppFrozen(context: Context, appInfo: ApplicationInfo): Boolean = runCatching {
        context.packageManager.getApplicationEnabledSetting(appInfo.packageName) ==
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
    }.getOrDefault(false)

    /** Tells the user that the disabled app is needed, and offers its settings page to enable it. */
    @JvmStatic
    fun showForbiddenAppDialog(context: Context, appInfo: ApplicationInfo, title: String) {
        val label = appInfo.loadLabel(context.packageManager)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(label)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", appInfo.packageName, null))
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                runCatching { context.startActivity(intent) }
                    .onFailure { PhoneManagerLog.error(TAG, "showForbiddenAppDialog: $it") }
            }
            .show()
    }

    @JvmStatic
    fun getAppIcon(packageName: String, context: Context): Drawable = runCatching {
        context.packageManager.getApplicationIcon(packageName)
    }.getOrElse { context.packageManager.defaultActivityIcon }

    /** This app's own name. */
    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun getAppLabel(context: Context, packageName: String?): String? = runCatching {
        val pm = context.packageManager
        pm.getApplicationInfo(packageName!!, PackageManager.MATCH_DISABLED_COMPONENTS).loadLabel(pm).toString()
    }.getOrNull()

    /** The application info of the APK file at [path], or null when it can't be read. */
    @JvmStatic
    fun getArchiveApplicationInfo(context: Context, path: String?): ApplicationInfo? = runCatching {
        context.packageManager.getPackageArchiveInfo(path!!, 0)?.applicationInfo
    }.getOrNull()

    @JvmStatic
    fun getLauncherActivities(pm: PackageManager, packageName: String, flags: Int): List<ResolveInfo> =
        runCatching {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName)
            pm.queryIntentActivities(intent, flags)
        }.getOrDefault(emptyList())

    @JvmStatic
    fun getPackageInfo(context: Context, packageName: String?): PackageInfo? = runCatching {
        context.packageManager.getPackageInfo(packageName!!, 0)
    }.getOrNull()

    /** The dialog that warns that the phone's security check failed. */
    @JvmStatic
    fun createSecurityDialog(activity: Activity, title: String): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    @JvmStatic
    fun hasActivityForIntent(context: Context, intent: Intent): Boolean = runCatching {
        context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }.getOrDefault(false)

    @JvmStatic
    fun isPackageEnabled(context: Context, packageName: String?): Boolean = runCatching {
        context.packageManager.getApplicationInfo(packageName!!, PackageManager.MATCH_DISABLED_COMPONENTS).enabled
    }.getOrDefault(false)

    /** Whether the app platform, which the app's background work needs, is on the phone. */
    @JvmStatic
    fun isAppPlatformAvailable(context: Context): Boolean =
        isPackageEnabled(context, AppPlatformPackage.getPackageName() as String)

    @JvmStatic
    fun isSystemApp(context: Context, packageName: String?): Boolean = runCatching {
        context.packageManager.getApplicationInfo(packageName!!, 0).flags and ApplicationInfo.FLAG_SYSTEM != 0
    }.getOrDefault(false)

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String?): Boolean = runCatching {
        context.packageManager.getApplicationInfo(packageName!!, PackageManager.MATCH_DISABLED_COMPONENTS)
        true
    }.getOrDefault(false)

    /** The installed packages by package name. */
    @JvmStatic
    fun getInstalledPackageMap(context: Context): Map<String, PackageInfo> = runCatching {
        context.packageManager.getInstalledPackages(0).associateBy { it.packageName }
    }.getOrDefault(emptyMap())

    /** Every activity that the package declares, as resolve infos (label and icon load from them). */
    @JvmStatic
    fun queryActivitiesByPackage(pm: PackageManager, packageName: String): List<ResolveInfo> = runCatching {
        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities.orEmpty().map { activity ->
            ResolveInfo().apply { activityInfo = activity }
        }
    }.getOrDefault(emptyList())

    /**
     * The flags of the package's launcher entries' labels, joined by [split]: [emptyFlag] for an
     * entry with a blank label, [wrongPrefix] + [emptyFlag] for one whose label did not resolve
     * (it reads as the package name); "" when every entry has a name of its own.
     */
    @JvmStatic
    fun getEmptyOrWrongActivityLabel(
        pm: PackageManager, packageName: String, emptyFlag: String, wrongPrefix: String, split: String
    ): String {
        val flags = LinkedHashSet<String>()
        getLauncherActivities(pm, packageName, 0).forEach {
            val label = it.loadLabel(pm).toString()
            when {
                label.isBlank() -> flags.add(emptyFlag)
                label == packageName -> flags.add(wrongPrefix + emptyFlag)
            }
        }
        return flags.joinToString(split)
    }
}
