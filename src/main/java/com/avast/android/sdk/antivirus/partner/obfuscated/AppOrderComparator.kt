package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Orders apps by name as app lists show them: by section (A..Z, then the rest), then by the
 * names' pinyin, then by the names themselves.
 */
object AppOrderComparator {

    interface OrderInfo {
        fun getSortLetter(): Char
        fun getIndex(): Int
        fun getSoftName(): String
    }

    @JvmField
    val DEFAULT: Comparator<OrderInfo> = Comparator { first, second -> compare(first, second) }

    @JvmStatic
    fun compare(first: OrderInfo, second: OrderInfo): Int {
        if (first.getIndex() != second.getIndex()) {
            return first.getIndex().compareTo(second.getIndex())
        }
        val helper = PinyinHelper.getInstance()
        val byPinyin = helper.getPinyin(first.getIndex(), first.getSoftName())
            .compareTo(helper.getPinyin(second.getIndex(), second.getSoftName()))
        return if (byPinyin != 0) byPinyin else first.getSoftName().compareTo(second.getSoftName())
    }
}
