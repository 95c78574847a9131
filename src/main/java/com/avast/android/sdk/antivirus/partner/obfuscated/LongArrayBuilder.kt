/*
 * Growable buffer of unsigned longs that starts with the given array's contents, appends values,
 * and copies out exactly size elements.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

@OptIn(ExperimentalUnsignedTypes::class)
class LongArrayBuilder(bufferWithData: ULongArray) : PrimitiveBuffer() {

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to at least double: with 10 slots, a requirement of 11 gives 20.
            buffer = buffer.copyOf(amaxOfInt(requiredCapacity, buffer.size * 2))
        }
    }

    private var buffer: ULongArray = bufferWithData

    /**
     * Starts at the full length of the initial array, so every element of that array counts as
     * data.
     */
    override var size: Int = buffer.size
        private set

    init {
        // Runs after buffer and size are initialized, because it follows their declarations.
        ensureCapacity(10)
    }

    override fun toBoxed(): ULongArray = toArray()

    fun append(c: ULong) {
        reserve()
        buffer[size++] = c
    }

    fun toArray(): ULongArray = buffer.copyOf(size)
}
