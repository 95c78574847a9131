/*
 * Builds a growable char buffer that starts with the given array as its content, so later appends
 * go after those chars; toCharArray copies out only the filled part.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class CharArrayBuilder(bufferWithData: CharArray) : PrimitiveBuffer<CharArray>() {
    private var buffer = bufferWithData
    private var length = buffer.size

    init {
        ensureCapacity(10)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // The new size is the larger of the request and double the old size, so a 3-char start
            // grows to 10 in init.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override fun getLength(): Int = length

    fun append(c: Char) {
        ensureCapacity()
        buffer[length++] = c
    }

    override fun toCharArray(): CharArray = buffer.copyOf(length)
}
