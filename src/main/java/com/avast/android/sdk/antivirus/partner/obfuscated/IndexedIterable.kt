/*
 * Each iteration wraps a fresh factory iterator in IndexingIterator, so it can be iterated
 * repeatedly.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class IndexedIterable<out T>(private val iteratorFactory: () -> Iterator<T>) : Iterable<IndexedValue<T>> {
    override fun iterator(): Iterator<IndexedValue<T>> = IndexingIterator(iteratorFactory())
}
