/*
 * Wraps stdlib contentEquals and joinToString for nullable signed primitive arrays, printing each
 * element as its unsigned value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Compares element by element; two null arrays are equal, and a null against a non-null array is
 * not.
 */
public fun shortArrayEquals(array: ShortArray?, other: ShortArray?): Boolean = array.contentEquals(other)

public fun intArrayEquals(array: IntArray?, other: IntArray?): Boolean = array.contentEquals(other)

public fun byteArrayEquals(array: ByteArray?, other: ByteArray?): Boolean = array.contentEquals(other)

@Suppress("NOTHING_TO_INLINE")
public inline fun longArrayEquals(array: LongArray?, other: LongArray?): Boolean = array.contentEquals(other)

/**
 * A negative byte prints as its unsigned value, so byteArrayOf(-1, 2) gives "[255, 2]"; a null
 * array gives "null".
 */
@Suppress("NOTHING_TO_INLINE")
public inline fun byteArrayToString(array: ByteArray?): String =
    array?.joinToString(", ", "[", "]") { it.toUByte().toString() } ?: "null"

@Suppress("NOTHING_TO_INLINE")
public inline fun intArrayToString(array: IntArray?): String =
    array?.joinToString(", ", "[", "]") { it.toUInt().toString() } ?: "null"

@Suppress("NOTHING_TO_INLINE")
public inline fun shortArrayToString(array: ShortArray?): String =
    array?.joinToString(", ", "[", "]") { it.toUShort().toString() } ?: "null"

@Suppress("NOTHING_TO_INLINE")
public inline fun longArrayToString(array: LongArray?): String =
    array?.joinToString(", ", "[", "]") { it.toULong().toString() } ?: "null"
