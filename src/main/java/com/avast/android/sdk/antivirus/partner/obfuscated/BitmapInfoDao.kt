package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Persistence contract for BitmapInfoEntity records. Inserts and deletes take whole lists per call.
 */
interface BitmapInfoDao {
    fun insertList(bitmapInfoList: List<BitmapInfoEntity>)

    fun deleteList(bitmapInfo: List<BitmapInfoEntity>): Int

    fun loadAll(): Array<BitmapInfoEntity>
}
