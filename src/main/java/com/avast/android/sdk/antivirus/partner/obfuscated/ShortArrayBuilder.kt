package com.avast.android.sdk.antivirus.partner.obfuscated

internal class ShortArrayBuilder(bufferWithData: ShortArray) : PrimitiveBuffer<ShortArray>() {
    private var buffer = bufferWithData
    /**
     * Starts full, so the given array's contents count as already appended.
     */
    private var position = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to at least double the size, so a buffer of 10 that needs 11 becomes 20.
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
