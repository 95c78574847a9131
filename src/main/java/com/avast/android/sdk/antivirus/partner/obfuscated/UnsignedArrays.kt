/*
 * Overloads for ShortArray, IntArray, ByteArray and LongArray, each forwarding content comparison
 * to ArrayContentHelpers. They accept nullable arrays and pass them through unchanged. The static
 * array type picks the overload, so both arguments must share one type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun contentEquals(first: ShortArray?, second: ShortArray?): Boolean {
    return ArrayContentHelpers.contentEquals(first, second)
}

fun contentEquals(first: IntArray?, second: IntArray?): Boolean {
    return ArrayContentHelpers.contentEquals(first, second)
}

fun contentEquals(first: ByteArray?, second: ByteArray?): Boolean {
    return ArrayContentHelpers.contentEquals(first, second)
}

fun contentEquals(first: LongArray?, second: LongArray?): Boolean {
    return ArrayContentHelpers.contentEquals(first, second)
}

/**
 * The string forms forward the same way, and how null is rendered is decided by
 * ArrayContentHelpers.
 */
fun contentToString(array: ByteArray?): String {
    return ArrayContentHelpers.contentToString(array)
}

fun contentToString(array: IntArray?): String {
    return ArrayContentHelpers.contentToString(array)
}

fun contentToString(array: ShortArray?): String {
    return ArrayContentHelpers.contentToString(array)
}

fun contentToString(array: LongArray?): String {
    return ArrayContentHelpers.contentToString(array)
}
