package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Receives values one by one, or all at once from an iterator or a sequence.
 */
public abstract class SequenceCollector<in T> {
    public abstract suspend fun emit(value: T)
    public abstract suspend fun emitAll(iterator: Iterator<T>)

    /**
     * Emits all values of the given [sequence] to this collector.
     */
    public suspend fun collect(sequence: Sequence<T>) {
        // Passes the sequence's iterator to emitAll, so the implementation pulls values lazily.
        emitAll(sequence.iterator())
    }
}
