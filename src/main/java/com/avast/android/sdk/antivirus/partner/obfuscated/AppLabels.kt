package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Installed apps as the package manager knows them: whether one is installed, its label, whether
 * an intent reaches an activity or a service.
 */
object AppLabels {

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isQqInstalled(context: Context?): Boolean = isAppInstalled(context, "com.tencent.mobileqq")

    @JvmStatic
    fun isWeChatInstalled(context: Context?): Boolean = isAppInstalled(context, "com.tencent.mm")

    @JvmStatic
    fun isWhatsAppInstalled(context: Context?): Boolean = isAppInstalled(context, "com.whatsapp")

    /** Whether the app is installed and not disabled. */
    @JvmStatic
    fun isAppEnabled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getApplicationInfo(packageName, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The app's label, or "" when it isn't installed. */
    @JvmStatic
    fun getAppLabel(context: Context, packageName: String?): String {
        if (packageName.isNullOrEmpty()) return ""
        return try {
            val pm = context.packageManager
            pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun isIntentAvailable(context: Context, intent: Intent): Boolean =
        context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()

    @JvmStatic
    fun hasServiceForIntent(context: Context, intent: Intent): Boolean =
        context.packageManager.queryIntentServices(intent, 0).isNotEmpty()
}
