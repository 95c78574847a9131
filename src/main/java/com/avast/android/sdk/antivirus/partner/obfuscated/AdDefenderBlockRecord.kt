package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One blocked ad of an app (a row of ad_defender_block_record): the app's package and version, and
 * when it was blocked. The id is given by the database.
 */
class AdDefenderBlockRecord(
    val recordId: Long = 0L,
    packageName: String,
    versionCode: Long,
    val blockTime: Long = System.currentTimeMillis()
) {
    val pkgName: String = packageName
    val longVersionCode: Long = versionCode
}
