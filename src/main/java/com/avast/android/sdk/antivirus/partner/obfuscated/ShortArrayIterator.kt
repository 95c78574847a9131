/*
 * Walks a ShortArray from index 0 upward as a ShortIterator, keeping the next index to return.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.NoSuchElementException

private class ShortArrayIterator(private val array: ShortArray) : ShortIterator() {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun nextShort(): Short {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // The post-increment already moved index past array.size, so this puts it back;
            // hasNext stays false and later calls throw the same way.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
