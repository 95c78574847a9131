/*
 * Wraps a package name and display name for ordering. The sort key is the display name, or the
 * package name when the display name is empty. PinyinHelper's index and first pinyin character are
 * computed once, at construction.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class AppOrderInfo(pkgName: String, softName: String) : AppOrderComparator.OrderInfo {
    private val packageName: String = pkgName
    private val softName: String = softName
    private var firstLetter: Char = '0'
    private var sortKey: String
    private var index: Int

    init {
        sortKey = if (this.softName.isNotEmpty()) this.softName else this.packageName
        index = PinyinHelper.getInstance().getIndex(sortKey)
        // A null result from getPinyin throws here; an empty result gives '0' as the first
        // letter.
        val stringBuilder = PinyinHelper.getInstance().getPinyin(this.index, sortKey)!!
        firstLetter = if (stringBuilder.isNotEmpty()) stringBuilder[0] else '0'
    }

    override fun getSortLetter(): Char {
        return firstLetter
    }

    override fun getIndex(): Int {
        return index
    }

    override fun getSoftName(): String {
        return softName
    }


    /**
     * Equality and hashCode depend only on sortKey. Two apps with the same display name are equal
     * even if their packages differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        if (sortKey != (other as AppOrderInfo).sortKey) {
            return false
        }
        return true
    }


    override fun hashCode(): Int {
        return sortKey.hashCode()
    }

}
