package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.NoSuchElementException

/** An iterator over a sequence of values of type `Int`. */

private class IntArrayIterator(private val array: IntArray) : IntIterator() {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun nextInt() =
            try {
                array[index++]
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Undoes the increment so that a failed nextInt leaves index at size and hasNext
                // stays false.
                index--
                throw NoSuchElementException(e.message)
            }
}
