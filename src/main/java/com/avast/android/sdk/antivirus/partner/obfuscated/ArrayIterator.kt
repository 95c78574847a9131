/*
 * Iterates an array in index order. Reading past the end restores the index and throws
 * NoSuchElementException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

private class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
