package com.oplus.phonemanager.library.cleanphotosdk_op.cache

/**
 * The interfaces that access database to save similar images context info.
 * Use as dependency injection, you should implement this interface with real database accessing logics.
 */
interface SimilarCacheInfoDaoInterface{
    fun loadAll(): Array<SimilarCacheInfo>
    fun insertList(similarCacheInfoList: List<SimilarCacheInfo>)
    fun deleteList(similarCacheInfo: List<SimilarCacheInfo>): Int
    /**
     * deleteList returns an Int, while deleteAll reports nothing back to the caller.
     */
    fun deleteAll()
}
