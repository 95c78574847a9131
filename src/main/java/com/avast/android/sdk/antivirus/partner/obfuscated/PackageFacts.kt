package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

/** Package facts by name: the installed version, and whether the package is the system's own. */
object PackageFacts {

    /** The installed version code of [pkgName], or -1 when it isn't installed. */
    @JvmStatic
    fun getVersionCode(context: Context, pkgName: String): Long = runCatching {
        context.packageManager.getPackageInfo(pkgName, 0).longVersionCode
    }.getOrDefault(-1L)

    /** True for a system app or one signed like the platform ("android"). */
    @JvmStatic
    fun isSystemPackage(pkgName: String, context: Context): Boolean = runCatching {
        val pm = context.packageManager
        val info = pm.getApplicationInfo(pkgName, 0)
        (info.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0 ||
            pm.checkSignatures("android", pkgName) == PackageManager.SIGNATURE_MATCH
    }.getOrDefault(false)
}
