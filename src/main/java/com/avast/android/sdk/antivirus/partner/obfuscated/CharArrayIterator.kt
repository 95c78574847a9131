/*
 * Walks a char array from index zero as a CharIterator. Reading past the end restores the position
 * and throws NoSuchElementException with the index error's message.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.NoSuchElementException

private class CharArrayIterator(private val array: CharArray) : CharIterator() {
    private var position = 0

    override fun nextChar(): Char {
        try {
            return array[position++]
        } catch (exception: ArrayIndexOutOfBoundsException) {
            position--
            throw NoSuchElementException(exception.message)
        }
    }

    override fun hasNext(): Boolean {
        return position < array.size
    }
}
