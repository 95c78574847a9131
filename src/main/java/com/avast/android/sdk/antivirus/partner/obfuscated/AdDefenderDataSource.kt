package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Where the ad defender keeps its data: the apps' ad signatures and the block records.
 */
interface AdDefenderDataSource {
    fun appSigDao(): PackageListStore

    fun blockRecordDao(): AdDefenderBlockRecordDaoDsl
}
