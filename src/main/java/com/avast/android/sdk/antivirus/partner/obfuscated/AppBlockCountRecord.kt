/*
 * Holds one app's block count and orders records so that higher counts come first, with ties
 * broken by AppOrderComparator on labels fetched from AppLabels through the application context
 * rather than on the stored appName. equals and hashCode use the package, appName and count
 * together, and toString masks the package name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication

class AppBlockCountRecord(
    val pkgName: String,
    val appName: String,
    val blockCount: Int,
) : Comparable<AppBlockCountRecord> {

    override fun compareTo(other: AppBlockCountRecord): Int {
        return  when {
            // Counts 5 and 3 give -1 here, so the record with 5 sorts ahead.
            blockCount > other.blockCount -> -1
            blockCount < other.blockCount -> 1
            else -> AppOrderComparator.compare(AppOrderInfo2(pkgName, AppLabels.getAppLabel(BaseApplication.appContext,pkgName)), AppOrderInfo2(other.pkgName, AppLabels.getAppLabel(BaseApplication.appContext,other.pkgName)))
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppBlockCountRecord) return false

        if (pkgName != other.pkgName) return false
        if (appName != other.appName) return false
        if (blockCount != other.blockCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pkgName.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + blockCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppBlockCountRecord(target='${StringUtils.mask(pkgName)}', blockCount=$blockCount)"
    }


}
