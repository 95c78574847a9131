package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.NoSuchElementException

/** Read-only collection view of a [ShortArray] whose elements are unsigned 16-bit values. */
@JvmInline
public value class UShortArray internal constructor(internal val storage: ShortArray) : Collection<UShortValue> {

    /** Creates a new array of the specified [size], with all elements initialized to zero. */
    public constructor(size: Int) : this(ShortArray(size))

    /** Returns the array element at the given [index]. */
    public operator fun get(index: Int): UShortValue = UShortValue(storage[index])

    /** Sets the element at the given [index] to the given [value]. */
    public operator fun set(index: Int, value: UShortValue) {
        // Only the raw bits are stored, so values above 32767 sit in storage as negative shorts.
        storage[index] = value.data
    }

    /** Returns the size of the collection. */
    public override val size: Int get() = storage.size

    /** Returns `true` if this collection contains the specified [element].  */
    public override operator fun contains(element: UShortValue): Boolean {
        // Matching compares the raw short bits of the element.
        return storage.contains(element.data)
    }

    /** Checks if all elements in the specified collection are contained in this collection. */
    public override fun containsAll(elements: Collection<UShortValue>): Boolean {
        // Going through Collection<*> means foreign elements passed by an unchecked cast yield
        // false instead of a ClassCastException.
        return (elements as Collection<*>).all { it is UShortValue && storage.contains(it.data) }
    }

    /** Returns `true` if the collection is empty (contains no elements), `false` otherwise. */
    public override fun isEmpty(): Boolean = storage.size == 0

    /** Returns an iterator over the elements of this object. */
    public override fun iterator(): Iterator<UShortValue> {
        return UShortArrayIterator(storage)
    }
}

/**
 * The iterator reads storage live, so a set made during iteration is seen by later next calls.
 */
private class UShortArrayIterator(private val storage: ShortArray) : kotlin.collections.Iterator<UShortValue> {
    private var index = 0
    override fun hasNext() = index < storage.size
    /**
     * Reading past the end throws NoSuchElementException, with the index as its message.
     */
    override fun next() = if (index < storage.size) {
        UShortValue(storage[index++])
    } else {
        throw NoSuchElementException(index.toString())
    }
}
