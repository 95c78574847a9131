package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.Buffer
import java.nio.channels.ReadableByteChannel

/**
 * Reads bytes from a channel and puts them into [buffer].
 *
 * This function reads as many bytes as possible, but no more than the buffer's remaining write space.
 */
public fun ReadableByteChannel.readInto(buffer: ChunkBuffer): Int {

    if (buffer.limit - buffer.writePosition == 0) return 0

    val remaining = buffer.limit - buffer.writePosition
    require(1 <= remaining) { "size 1 is greater than buffer's remaining capacity $remaining" }

    val nioBuffer = buffer.memory.duplicate()
    val writePosition = buffer.writePosition
    (nioBuffer as Buffer).limit(buffer.limit)
    (nioBuffer as Buffer).position(writePosition)
    val bytesRead = read(nioBuffer)
    val written = nioBuffer.position() - writePosition
    if (written < 0 || written > remaining) {
        throwBadPositionChange(written, 1)
    }

    buffer.commitWritten(written)
    return bytesRead
}
