package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The block records when the database can't be opened: nothing is stored, every count is 0.
 */
class NoOpAdDefenderBlockRecordDao : AdDefenderBlockRecordDaoDsl {
    override fun insertItem(item: AdDefenderBlockRecord): Long = -1L
    override fun deletePackages(pkgs: List<String>): Int = 0
    override fun deleteOld(): Int = 0
    override fun getCountSince(from: Long): Int = 0
}
