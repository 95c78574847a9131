/*
 * Wraps an iterator and pairs each element with its zero-based position, counting up from 0 as
 * next is called.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class IndexedValueIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext(): Boolean {
        return iterator.hasNext()
    }

    override fun next(): IndexedValue<T> {
        val index = index
        this.index++
        if (index < 0) {
            throwIndexOverflow()
        }
        return IndexedValue(index, iterator.next())
    }
}
