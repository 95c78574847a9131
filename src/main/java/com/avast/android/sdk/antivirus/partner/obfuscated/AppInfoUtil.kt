package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

object AppInfoUtil {
    /** The installed package's base APK path, or null when the package is not installed. */
    @JvmStatic
    fun getInstallPath(context: Context, packageName: String?): String? =
        PackageUtils.getPackageInfo(context, packageName)?.applicationInfo?.sourceDir
}
