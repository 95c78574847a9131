/*
 * Reads, lists and saves cache state records keyed by cache type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface CacheInfoStore {
    fun getInfo(cacheType: String): CacheStateInfo?
    fun getAllInfos(): List<CacheStateInfo>
    fun saveInfo(info: CacheStateInfo)
}
