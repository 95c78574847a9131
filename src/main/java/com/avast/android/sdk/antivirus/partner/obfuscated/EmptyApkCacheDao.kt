package com.avast.android.sdk.antivirus.partner.obfuscated

/** An apk_cache table that holds nothing (while the database can't be opened). */
class EmptyApkCacheDao : ApkCacheDao {
    override fun insertAll(caches: List<ApkCache>) {}
    override fun getAll(): List<ApkCache> = emptyList()
}
