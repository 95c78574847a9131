/*
 * Builds a BufferedSource2 from the bytes written so far, or returns the shared Empty source when
 * there is no head chunk. The append overrides only narrow the return type so chained calls stay
 * on this class.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer

class BytePacketBuilder(pool: ObjectPool<ChunkBuffer> = ChunkBuffer.Pool) :
    BytePacketBuilderBase(pool) {
    fun build(): BufferedSource2 {
        val size = size
        val chunk = currentHead()
        return if (chunk == null) BufferedSource2.Empty else BufferedSource2(chunk, size, remainingTail())
    }

    override fun append(value: CharSequence?): BytePacketBuilder =
        super.append(value) as BytePacketBuilder

    override fun append(value: CharSequence?, startIndex: Int, endIndex: Int): BytePacketBuilder =
        super.append(value, startIndex, endIndex) as BytePacketBuilder

    override fun append(value: Char): BytePacketBuilder =
        super.append(value) as BytePacketBuilder

    /**
     * Counts all bytes written so far; isEmpty is true exactly when this is zero.
     */
    val size: Int get() = bytesWritten()

    val isEmpty: Boolean get() = bytesWritten() == 0

    override fun toString(): String = "BytePacketBuilder($size bytes written)"
    /**
     * Neither this hook nor releaseResources does anything in this class.
     */
    override fun writeBlock(source: ByteBuffer, offset: Int, length: Int) {}
    override fun releaseResources() {}
}
