package com.oplus.phonemanager.library.cleanphotosdk_op.cache

/**
 * The interfaces that access database file.
 * Use as dependency injection, you should implement this interface with real database accessing logics.
 */
interface BitmapInfoDaoInterface{
    fun loadAll(): Array<BitmapInfo>
    fun insertList(bitmapInfoList: List<BitmapInfo>)
    /**
     * PhotoScanCacheHelper treats a returned count below the list size as failure.
     */
    fun deleteList(bitmapInfo: List<BitmapInfo>): Int
}
