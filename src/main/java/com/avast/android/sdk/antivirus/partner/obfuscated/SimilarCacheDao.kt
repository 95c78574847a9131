package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Bulk access to SimilarCacheEntity rows: load, insert, and delete all or listed.
 */
interface SimilarCacheDao {

    fun loadAll(): Array<SimilarCacheEntity>

    fun deleteAll()

    fun deleteList(similarCacheInfo: List<SimilarCacheEntity>): Int

    fun insertList(similarCacheInfoList: List<SimilarCacheEntity>)
}
