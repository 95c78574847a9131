/*
 * Two growable buffers, one for ShortArray and one for UShortArray, keep the given data, append
 * single elements and copy out only the filled prefix. Growth takes the larger of the request and
 * twice the current length.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class ShortArrayBuilder(bufferWithData: ShortArray) : PrimitiveBuffer<ShortArray>() {
    private var buffer = bufferWithData
    /**
     * Starts after the supplied elements, so appends follow the existing data.
     */
    private var position = bufferWithData.size

    init {
        // Reserves room for at least 10. For example, a 4-element input grows to max(10, 8) = 10
        // slots while size stays 4.
        ensureCapacity(10)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            val newSize = MathUtils.maxOfInt(requiredCapacity, buffer.size * 2)
            val newBuffer = buffer.copyOf(newSize)
            buffer = newBuffer
        }
    }

    override val size: Int
        get() = position

    fun append(c: Short) {
        ensureCapacity()
        buffer[position++] = c
    }

    override fun toArray(): ShortArray {
        return buffer.copyOf(size)
    }
}

class UShortArrayBuilder(bufferWithData: UShortArray) : PrimitiveBuffer<UShortArray>() {

    private var storage: UShortArray = bufferWithData
    private var position: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    /**
     * Returns the trimmed UShortArray copy made by toShortArray.
     */
    override fun build(): Any {
        return toShortArray()
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (storage.size < requiredCapacity) {
            val newSize = maxOf(requiredCapacity, storage.size * 2)
            storage = storage.copyOf(newSize)
        }
    }

    override val size: Int
        get() = position

    fun append(c: UShort) {
        ensureCapacity()
        this.storage[position++] = c
    }

    fun toShortArray(): UShortArray =
        this.storage.copyOf(position)
}
