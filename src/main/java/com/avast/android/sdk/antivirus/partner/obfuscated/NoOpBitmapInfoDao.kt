/*
 * Implements BitmapInfoDao with no storage: loads nothing, ignores inserts, and reports zero rows
 * deleted.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 *@Description no-op
 */
class NoOpBitmapInfoDao: BitmapInfoDao {

    override fun loadAll(): Array<BitmapInfoEntity> {
        return emptyArray()
    }

    override fun insertList(bitmapInfoList: List<BitmapInfoEntity>) {
        // no op
    }

    override fun deleteList(bitmapInfo: List<BitmapInfoEntity>): Int {
        return 0
    }
}
