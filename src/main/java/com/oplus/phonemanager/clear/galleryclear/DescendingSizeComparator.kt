/*
 * Orders CategoryData by size, largest first, because the operands to compareValues are swapped.
 */
package com.oplus.phonemanager.clear.galleryclear

import com.avast.android.sdk.antivirus.partner.obfuscated.CategoryData
import java.util.Comparator

class DescendingSizeComparator<T : CategoryData?> : Comparator<T> {

    /**
     * A null element throws NullPointerException.
     */
    override fun compare(
        left: T,
        right: T
    ): Int = compareValues(right!!.size, left!!.size)
}
