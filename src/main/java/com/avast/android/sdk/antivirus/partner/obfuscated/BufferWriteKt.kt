/*
 * Appends a ByteBuffer's remaining bytes to a chunk, starting at the chunk's write position.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.core.InsufficientSpaceException
import java.nio.ByteBuffer

public fun ByteBufferChunk.writeBytes(source: ByteBuffer) {
    val remainingSource = source.remaining()
    val destination = memory()
    val before = writePosition()
    val available = limit() - before

    // For example, with limit 16 and write position 10 there are 6 free bytes, so an 8-byte source
    // throws before anything is copied.
    if (available < remainingSource) {
        throw InsufficientSpaceException(
            "buffer content",
            remainingSource,
            available
        )
    }

    BufferCopier.copy(source, destination, before)
    commitWritten(remainingSource)
}
