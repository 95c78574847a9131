package com.avast.android.sdk.antivirus.partner.obfuscated

/** The apk_cache table: the APK files found per folder by the last walk. */
interface ApkCacheDao {
    fun insertAll(caches: List<ApkCache>)

    fun getAll(): List<ApkCache>
}
