/*
 * Wraps each primitive array type in the array iterator for that type and returns it as the
 * matching iterator base type, so callers depend only on the base. Every call builds a new
 * iterator over the array passed in.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun wrapBooleanArray(array: BooleanArray): BooleanIteratorBase
{
    return BooleanArrayIterator(array)
}

fun wrapByteArray(array: ByteArray): ByteIteratorBase
{
    return ByteArrayIterator(array)
}

fun wrapCharArray(array: CharArray): CharIteratorBase
{
    return CharArrayIterator(array)
}

fun wrapDoubleArray(array: DoubleArray): DoubleIteratorBase
{
    return DoubleArrayIterator(array)
}

fun wrapFloatArray(array: FloatArray): FloatIteratorBase
{
    return FloatArrayIterator(array)
}

fun wrapIntArray(array: IntArray): IntIteratorBase
{
    return IntArrayIterator(array)
}

fun wrapLongArray(array: LongArray): LongIteratorBase
{
    return LongArrayIterator(array)
}

fun wrapShortArray(array: ShortArray): ShortIteratorBase
{
    return ShortArrayIterator(array)
}
