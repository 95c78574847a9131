/*
 * Gets the installed package names to scan and reads the version code of one package from the
 * platform package manager. The two functions share no state.
 */
package com.oplus.phonemanager.library.cleansdk_op.utils

import android.content.Context
import android.content.pm.PackageManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.logInfoName
private const val TAG = "PackageUtils"

/**
 * The result leaves out this app's own package and every name for which filterNotAction returns
 * true. A null filter keeps all other packages, and the set removes duplicates.
 */
fun getScanPackages(context: Context, filterNotAction: ((String) -> Boolean)? = null): HashSet<String> {
    if (AppSettings.isStatementAccepted(context)) {
        logInfoName("info_app_list", 0)
    }
    return context.packageManager.getInstalledPackages(0)
        .asSequence()
        .map { it.packageName }
        .filter { it != context.packageName && (filterNotAction == null || !filterNotAction.invoke(it)) }
        .toHashSet()
}

fun getVersionCode(context: Context, packageName: String): Long {
    val versionCode = try {
        context.packageManager.getPackageInfo(packageName, 0).longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        PhoneManagerLog.error(TAG, "[getVersionCode] failed! e=$e")
        // A package that is not installed gives 0.
        0L
    }
    return versionCode
}
