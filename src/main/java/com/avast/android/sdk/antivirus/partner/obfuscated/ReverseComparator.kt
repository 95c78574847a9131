/*
 * Orders comparables in reverse natural order by swapping the operands, and hands back
 * ComparatorHolder when its own reversal is requested.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Comparator

internal object ReverseComparator : Comparator<Comparable<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override fun reversed(): Comparator<Comparable<Any?>> = ComparatorHolder as Comparator<Comparable<Any?>>

    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)
}
