package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Persistence contract for BitmapInfo2 records. Inserts and deletes take whole lists per call.
 */
interface BitmapInfoDao {
    fun insertList(bitmapInfoList: List<BitmapInfo2>)

    fun deleteList(bitmapInfo: List<BitmapInfo2>): Int

    fun loadAll(): Array<BitmapInfo2>
}
