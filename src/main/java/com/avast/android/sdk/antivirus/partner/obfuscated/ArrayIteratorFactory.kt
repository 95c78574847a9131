/*
 * Exposes a Java-static helper that wraps an array in an ArrayIterator.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ArrayIteratorFactory {

    companion object {
        @JvmStatic
        fun <T> iteratorOf(array: Array<T>): Iterator<T> {
            return ArrayIterator(array)
        }
    }
}
