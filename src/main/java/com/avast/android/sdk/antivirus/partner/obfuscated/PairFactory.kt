/*
 * Infix Pair builder, plus conversion of a same-typed Pair into a two-element list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

infix fun <A, B> A.pairWith(that: B): Pair<A, B> = Pair(this, that)

fun <T> Pair<T, T>.toList(): List<T> {
    return listOf(first, second)
}
