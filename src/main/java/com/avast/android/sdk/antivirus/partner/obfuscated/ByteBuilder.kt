/*
 * Grows a byte array as bytes are appended, keeping the count of used bytes apart from the
 * capacity, and hands out copies trimmed to that count.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.Arrays

class ByteBuilder(bufferWithData: ByteArray) : PrimitiveBuffer() {
    private var size: Int = 0
    private var buffer: ByteArray = bufferWithData

    init {
        // The count starts at the full length of the given array, so its existing bytes count as
        // data and appends go after them.
        size = ByteArrayUtil.length(buffer)
        ensureCapacity(10)
    }

    override fun toValue(): Any = ByteArrayUtil.toResult(toByteArray())

    override fun ensureCapacity(requiredCapacity: Int) {
        if (ByteArrayUtil.length(buffer) < requiredCapacity) {
            // Grows to the larger of the request and double the current length; e.g. a 10-byte
            // buffer needing 11 becomes 20.
            val newBuffer = Arrays.copyOf(buffer, maxOfInt(requiredCapacity, ByteArrayUtil.length(buffer) * 2))
            buffer = ByteArrayUtil.wrap(newBuffer)
        }
    }

    override fun size(): Int = size

    fun appendByte(c: Byte) {
        ensureCapacity()
        ByteArrayUtil.setByte(buffer, size++, c)
    }

    fun toByteArray(): ByteArray {
        return ByteArrayUtil.wrap(Arrays.copyOf(buffer, size()))
    }

}
