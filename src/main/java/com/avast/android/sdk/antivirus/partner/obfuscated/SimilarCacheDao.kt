package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Bulk access to SimilarCacheInfo2 rows: load, insert, and delete all or listed.
 */
interface SimilarCacheDao {

    fun loadAll(): Array<SimilarCacheInfo2>

    fun deleteAll()

    fun deleteList(similarCacheInfo: List<SimilarCacheInfo2>): Int

    fun insertList(similarCacheInfoList: List<SimilarCacheInfo2>)
}
