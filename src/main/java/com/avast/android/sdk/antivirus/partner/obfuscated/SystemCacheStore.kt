package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Store of system_cache: the app cache sizes last read from the system, one row per package.
 */
interface SystemCacheStore {
    fun deleteAll()

    fun insertAll(list: List<SystemCache>)

    fun getAll(): List<SystemCache>

    fun deleteByPackage(pkg: String)
}
