package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 *@Description no-op
 */
class NoOpBitmapInfoDao: BitmapInfoDao {

    override fun loadAll(): Array<BitmapInfo2> {
        return emptyArray()
    }

    override fun insertList(bitmapInfoList: List<BitmapInfo2>) {
        // no op
    }

    /**
     * Reports zero rows deleted because nothing is ever stored.
     */
    override fun deleteList(bitmapInfo: List<BitmapInfo2>): Int {
        return 0
    }
}
