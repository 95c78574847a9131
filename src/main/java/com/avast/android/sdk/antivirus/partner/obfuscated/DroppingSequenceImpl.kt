/*
 * Lazily skips the first count elements of a wrapped sequence, and merges repeated drop calls into
 * one wrapper with a summed count.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class DroppingSequenceImpl<T> (
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, DroppingSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    /**
     * Chained drops add their counts, e.g. count 3 then drop(2) gives one wrapper dropping 5; if
     * the sum overflows to negative, this wrapper is wrapped again instead.
     */
    override fun drop(n: Int): Sequence<T> = if (n + count < 0) {
        DroppingSequenceImpl(this, n)
    } else {
        DroppingSequenceImpl(sequence, n + count)
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        var left = count

        // left is kept per iterator, so skipping happens once, on the first hasNext or next; a
        // source shorter than count just yields nothing.
        private fun drop() {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        override fun hasNext(): Boolean {
            drop()
            return iterator.hasNext()
        }
        override fun next(): T {
            drop()
            return iterator.next()
        }
    }
}
