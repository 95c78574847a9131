/*
 * Sealed, iterable base for index-addressed containers. Subclasses supply size, indexed get and
 * set, and iteration.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

sealed class IndexedList<T> : Iterable<T> {
    abstract fun size(): Int

    abstract fun set(index: Int, value: T)

    abstract operator fun get(index: Int): T

    abstract override fun iterator(): Iterator<T>
}
