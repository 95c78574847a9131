/*
 * Walks a BooleanArray from front to back as a BooleanIterator, using one cursor into the array.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.NoSuchElementException

private class BooleanArrayIterator(
    private val array: BooleanArray
) : BooleanIterator() {
    private var position = 0

    override fun hasNext(): Boolean {
        return position < array.size
    }

    override fun nextBoolean(): Boolean {
        try {
            return array[position++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so that a failed call leaves the cursor at the array size.
            position--
            throw NoSuchElementException(e.message)
        }
    }
}
