/*
 * Readers index without locking by taking one snapshot of the volatile array, and an index past
 * the end reads as null. Writes are serialized, and growth copies into a larger array that is then
 * published.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Atomic array that grows when a value is set past its current end.
 */
internal class GrowableAtomicArray<T>(initialLength: Int) {

    @Volatile
    private var array = AtomicReferenceArray<T?>(initialLength)

    fun size(): Int {
        return array.length()
    }

    operator fun get(index: Int): T? {
        val array = this.array
        return if (index < array.length()) array[index] else null
    }

    @Synchronized
    operator fun set(index: Int, value: T) {
        val array = this.array
        val oldLength = array.length()
        if (index < oldLength) {
            array[index] = value
        } else {
            // Grows to at least double the length: from length 4, index 5 gives 8 and index 20
            // gives 21; from an initial length of 0 the result is index + 1.
            val newLength = (index + 1).coerceAtLeast(oldLength * 2)
            val newArray = AtomicReferenceArray<T?>(newLength)
            for (i in 0 until oldLength) newArray[i] = array[i]
            newArray[index] = value
            this.array = newArray
        }
    }
}
