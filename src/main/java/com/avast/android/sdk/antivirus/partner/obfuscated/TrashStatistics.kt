/*
 * Declares record insertion, total and time-based counts, and per-package query and deletion.
 * Helper.deletePackagesIfNotEmpty returns 0 for a null or empty list without calling
 * deletePackages.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface TrashStatistics {
    fun insertItem(item: AdDefenderBlockRecord): Long

    val totalCount: Int

    fun getCountSince(startTime: Long): Int

    fun queryPackages(pkgNameList: List<String>): Int

    fun deletePackages(pkgNameList: List<String>): Int

    object Helper {
        @JvmStatic
        fun deletePackagesIfNotEmpty(statistics: TrashStatistics, pkgNameList: List<String>?): Int {
            return if (pkgNameList == null || pkgNameList.isEmpty()) 0 else statistics.deletePackages(pkgNameList)
        }
    }
}
