package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * The ad defender's statistics: how a signature sync ended, and a cloud answer that lacks the
 * installed version of an app.
 */
object AdDefenderStatistics {
    @JvmStatic
    fun reportSyncResult(context: Context, from: Int, retCode: Int) {
        StatisticsReporter.reportCustomEvent(context, "20092", "ad_defender_sync_rule",
            hashMapOf("from" to from.toString(), "code" to retCode.toString()))
    }

    @JvmStatic
    fun reportVersionMismatch(context: Context, pkgName: String, versionCode: Long, cloudVersionCodes: List<Long>, from: Int) {
        StatisticsReporter.reportCustomEvent(context, "20092", "ad_defender_version_mismatch",
            hashMapOf(
                "pkg" to (PackageHasher.saltedPackageHash(pkgName) ?: ""),
                "version_code" to versionCode.toString(),
                "cloud_version_codes" to cloudVersionCodes.joinToString(","),
                "from" to from.toString()
            ))
    }
}
