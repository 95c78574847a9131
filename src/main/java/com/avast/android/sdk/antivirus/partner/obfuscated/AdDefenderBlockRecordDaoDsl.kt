package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The ad defender's block records: insert one, count those since a time, delete an app's or the
 * ones older than fifteen days.
 */
interface AdDefenderBlockRecordDaoDsl {
    fun insertItem(item: AdDefenderBlockRecord): Long

    fun deletePackages(pkgs: List<String>): Int

    fun deleteOld(): Int

    fun getCountSince(from: Long): Int

    /** Deletes the apps' records; an empty list deletes nothing. */
    fun removePackages(pkgs: List<String>): Int = if (pkgs.isEmpty()) 0 else deletePackages(pkgs)
}
