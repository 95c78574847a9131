/*
 * Iterates a float array in order and turns a read past the end into NoSuchElementException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.NoSuchElementException

internal class FloatArrayIterator(private val array: FloatArray) : FloatIterator() {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun nextFloat() = try {
        array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
        // Undoes the post-increment so index stays at array.size.
        index--
        throw NoSuchElementException(e.message)
    }
}
