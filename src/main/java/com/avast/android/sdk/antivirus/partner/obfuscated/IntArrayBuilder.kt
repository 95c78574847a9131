/*
 * Growable int buffer that starts out holding the given array's contents and copies them out
 * trimmed to the written length.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class IntArrayBuilder(bufferWithData: IntArrayValue) : PrimitiveBuffer() {
    private var buffer: IntArrayValue = bufferWithData
    private var position: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun build(): Any {
        return toIntArray()
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // At least doubles: size 4 needing 10 grows to 10, and size 20 needing 21 grows to 40.
            val newSize = maxOf(requiredCapacity, 2 * buffer.size)
            buffer = buffer.copyOf(newSize)
        }
    }

    override val size: Int
        get() = position

    fun append(c: Int) {
        ensureCapacity()
        buffer[position++] = c
    }

    fun toIntArray(): IntArrayValue {
        return buffer.copyOf(size)
    }
}
