/*
 * Appends bytes to an array that grows to the larger of the required size and twice its current
 * length; toByteArray returns a copy trimmed to the written size.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class ByteArrayBuilder(private var buffer: ByteArray) : PrimitiveBuffer<ByteArray>() {
    /**
     * Starts at the constructor array's length, so its bytes count as already written and new
     * bytes are appended after them.
     */
    private var size = buffer.size

    init {
        // A shorter or empty input array is grown to 10 slots here.
        ensureCapacity(10)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            buffer = buffer.copyOf(maxOf(requiredCapacity, 2 * buffer.size))
        }
    }

    override fun currentSize(): Int = size

    fun writeByte(c: Byte) {
        ensureCapacity()
        val byteArray = buffer
        val position = currentSize()
        size = position + 1
        byteArray[position] = c
    }

    override fun toByteArray(): ByteArray = buffer.copyOf(currentSize())
}
