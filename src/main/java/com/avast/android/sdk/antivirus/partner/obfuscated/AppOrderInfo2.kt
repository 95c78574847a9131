/*
 * Wraps an app's names as ordering info, keyed by the display name or, when that is empty, the
 * package name. The key's PinyinHelper index and first pinyin letter ('0' if the pinyin is empty)
 * are computed once, at construction.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class AppOrderInfo2 (
    private val pkgName: String,
    private val softName: String
) : AppOrderComparator.OrderInfo {

    private var sortChar = '0'

    private var key: String = if(softName.isNotEmpty()) softName else pkgName

    private var index: Int

    init {
        index = PinyinHelper.getInstance().getIndex(key)
        sortChar = PinyinHelper.getInstance().getPinyin(index, key).let {
            if(it.isNotEmpty()) it[0] else '0'
        }
    }

    override fun getSortLetter() = sortChar

    override fun getIndex() = index

    override fun getSoftName() = softName

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AppOrderInfo2

        // Only the key counts, so equal display names make equal items even when the packages
        // differ.
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
