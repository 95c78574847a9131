package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.rc2
import com.avast.android.sdk.antivirus.partner.obfuscated.xu0

import java.util.Comparator

class DescendingTimeComparator<T> : Comparator<T> {
    /**
     * o2 goes first, reversing the order; non-rc2 elements throw ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int = xu0.a(
        (o2 as rc2).h(), (o1 as rc2).h()
    )
}
