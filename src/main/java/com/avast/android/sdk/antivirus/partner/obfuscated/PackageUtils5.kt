/*
 * Reports whether an installed package is a system app or an updated system app by testing its
 * ApplicationInfo flags. A package that is not found is logged and counts as false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object PackageUtils5 {
    @JvmStatic
    fun isSystemOrUpdatedSystemApp(context: Context, packageName: String?): Boolean {
        val pm = context.packageManager
        var app: ApplicationInfo? = null
        try {
            // A null packageName throws NullPointerException here, and the catch below does not
            // handle it.
            val packageInfo = pm.getPackageInfo(packageName!!, 0)
            app = packageInfo?.applicationInfo
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.warn(
                "PackageUtils", "isSystemApp() Exception: ${StringUtils.sanitize(e.toString())}"
            )
        }
        return app?.run {
            (flags and ApplicationInfo.FLAG_SYSTEM) != 0 || (flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
        } ?: false
    }
}
