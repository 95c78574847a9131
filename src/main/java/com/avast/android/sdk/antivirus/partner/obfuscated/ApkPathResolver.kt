package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.PackageManager

/** Where an installed app's APK lies. */
object ApkPathResolver {

    /** The base APK of [packageName], or null when it is not installed. */
    @JvmStatic
    fun getApkPath(context: Context, packageName: String): String? = try {
        context.packageManager.getApplicationInfo(packageName, 0).sourceDir
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
