package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.CategoryData

import java.util.Comparator

class DescendingTimeComparator<T> : Comparator<T> {
    /**
     * o2 goes first, reversing the order; non-CategoryData elements throw ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(
        (o2 as CategoryData).size, (o1 as CategoryData).size
    )
}
