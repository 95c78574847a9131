package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo

/** Which apps the MAVAPI cloud cache leaves out. */
object CloudCacheFilter {

    /** Apps of the system image that were never updated are not sent to the cloud. */
    @JvmStatic
    fun isUnupdatedSystemApp(packageInfo: PackageInfo): Boolean {
        val flags = packageInfo.applicationInfo?.flags ?: return false
        return flags and ApplicationInfo.FLAG_SYSTEM != 0 && flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP == 0
    }
}
