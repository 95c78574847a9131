/*
 * A lazy Sequence that applies a transform to each element of another sequence as it is iterated.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class TransformingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {
    override fun iterator() = object : Iterator<R> {
        private val iterator = sequence.iterator()

        // The transform runs on every next call, so iterating twice runs it twice per element.
        override fun next() = transformer(iterator.next())

        override fun hasNext() = iterator.hasNext()
    }

    /**
     * Hands FlatteningSequence the source sequence and the transformer rather than this sequence,
     * so the transform is not applied twice.
     */
    internal fun <E> flatMap(iterator: (R) -> Iterator<E>): Sequence<E> =
        FlatteningSequence(sequence, transformer, iterator)
}
