/*
 * Wraps a FloatArray as a growable buffer. The size starts at the given array's length, and the
 * constructor guarantees a capacity of at least 10. Growing at least doubles the capacity, and
 * toArray copies out exactly size elements.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class PrimitiveFloatBuffer(bufferWithData: FloatArray): PrimitiveBuffer<FloatArray>() {
    private var data = bufferWithData
    private var size = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            data = data.copyOf(requiredCapacity.coerceAtLeast(data.size * 2))
        }
    }

    override fun getSize() = size

    fun add(c: Float) {
        // Make room for one more element
        ensureCapacity()
        val index = getSize()
        size = index + 1
        data[index] = c
    }

    override fun toArray(): FloatArray = data.copyOf(size)
}
