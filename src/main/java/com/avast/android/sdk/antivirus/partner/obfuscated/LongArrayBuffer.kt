package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A resizable [LongArray] wrapper around an array with the ability to append elements.
 * The underlying storage is doubled whenever more space is required.
 * Use the [toArray] function to obtain the resulting [LongArray].
 */
@PublishedApi
internal class LongArrayBuffer(bufferWithData: LongArray) : PrimitiveBuffer<LongArray>() {
    private var data = bufferWithData
    /**
     * The passed-in array counts as content, so appends go after its last element.
     */
    override var size: Int = bufferWithData.size

    init {
        // Guarantees room for at least 10 elements.
        ensureCapacity(10)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            // Grows to the larger of the required size and double the current size. For example,
            // 10 slots needing 11 become 20.
            data = data.copyOf(maxOf(requiredCapacity, data.size * 2))
        }
    }

    /** Appends [value] to this buffer, increasing its [size]. */
    fun append(value: Long) {
        ensureCapacity()
        data[size++] = value
    }

    /**
     * Copies only the first size elements, so spare capacity is never exposed.
     */
    override fun toArray(): LongArray = data.copyOf(size)
}
