/*
 * These extension functions copy bytes from a ContentBody's chain of chunks into a byte array, a
 * ByteBuffer or another chunk. Each one gets a first chunk with at least one readable byte from
 * ChunkBufferOps.prepareRead. It copies the smaller of what is still wanted and what that chunk
 * holds, then moves on through ensureNext until the request is met or no chunk follows. The
 * "available" variants return how many bytes were copied. The "fully" variants hand any shortfall
 * to prematureEndOfStream.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer

/**
 * Returns the count actually copied, which is below length when the chunks run out, and 0 when no
 * chunk is readable. Example: length 10 over chunks of 4 and 3 bytes copies 4, then 3, finds no
 * further chunk and returns 7.
 */
fun ContentBody.readAvailableBytes(dst: ByteArray, offset: Int = 0, length: Int = dst.size - offset): Int {
    val chunk = ChunkBufferOps.prepareRead(this, 1)
    var remaining = length
    var index = offset
    if (chunk != null) {
        var current = chunk
        // The current chunk is handed back only while it is still owned here.
        var release = true
        try {
            while (true) {
                // The copy is capped by the chunk's readable span, writePosition minus
                // readPosition, so a pass never reads beyond that chunk's data.
                val readSize = minOf(remaining, current.writePosition - current.readPosition)
                BufferCopies.copyToArray(current, dst, index, readSize)
                remaining -= readSize
                index += readSize
                if (remaining > 0) {
                    release = false
                    // When ensureNext returns null, the break happens before assignment with
                    // release still false. The finally block then does not release the chunk that
                    // was just passed to ensureNext.
                    current = ChunkBufferOps.ensureNext(this, current) ?: break
                    release = true
                    continue
                }
                break
            }
        } finally {
            if (release) {
                ChunkBufferOps.release(this, current)
            }
        }
    }

    // Requested length minus what is still missing equals the number of bytes copied.
    return length - remaining
}

/**
 * Same chunk walk as readAvailableBytes, but with Long offsets and lengths into a ByteBuffer, and
 * a -1 end-of-stream result.
 */
fun ContentBody.readAvailableBuffer(destination: ByteBuffer, destinationOffset: Long, length: Long): Long {
    val chunk = ChunkBufferOps.prepareRead(this, 1)
    var remaining = length
    var index = destinationOffset
    if (chunk != null) {
        var current = chunk
        var release = true
        try {
            while (true) {
                // The readable span is widened to Long for the comparison and then narrowed to
                // Int, which fits because it never exceeds the chunk's own Int span.
                val readSize = minOf(remaining, (current.writePosition - current.readPosition).toLong()).toInt()
                ByteBufferCopies.copyRange(current.memory, destination, current.readPosition.toLong(), readSize.toLong(), index)
                // The copied range is consumed explicitly here, so the chunk's readPosition moves
                // past those bytes before the next pass or ensureNext.
                current.consume(readSize)
                remaining -= readSize
                index += readSize
                if (remaining > 0) {
                    release = false
                    current = ChunkBufferOps.ensureNext(this, current) ?: break
                    release = true
                    continue
                }
                break
            }
        } finally {
            if (release) {
                ChunkBufferOps.release(this, current)
            }
        }
    }

    val read = length - remaining
    // -1 is returned only when nothing was copied and the body is closed for read. Example: with
    // nothing readable, a closed body gives -1 and an open one gives 0.
    return if (read == 0L && isClosedForRead) -1L else read
}

/**
 * Copies exactly length bytes into dst. No destination index is kept here, so placement inside dst
 * is left to copyToChunk.
 */
fun ContentBody.readFullyToOutput(dst: ByteBufferChunk, length: Int) {
    val chunk = ChunkBufferOps.prepareRead(this, 1)
    var remaining = length
    if (chunk != null) {
        var current = chunk
        var release = true
        try {
            while (true) {
                val readSize = minOf(remaining, current.writePosition - current.readPosition)
                BufferCopies.copyToChunk(current, dst, readSize)
                remaining -= readSize
                if (remaining > 0) {
                    release = false
                    current = ChunkBufferOps.ensureNext(this, current) ?: break
                    release = true
                    continue
                }
                break
            }
        } finally {
            if (release) {
                ChunkBufferOps.release(this, current)
            }
        }
    }

    // The missing byte count is reported. Example: 10 wanted and 7 found passes 3 to
    // prematureEndOfStream.
    if (remaining > 0) {
        StreamErrors.prematureEndOfStream(remaining)
    }
}

/**
 * Same walk as readAvailableBytes, but without defaults and without a result, so a short read goes
 * to prematureEndOfStream instead of being returned.
 */
fun ContentBody.readFullyBytes(dst: ByteArray, offset: Int, length: Int) {
    val chunk = ChunkBufferOps.prepareRead(this, 1)
    var remaining = length
    var index = offset
    if (chunk != null) {
        var current = chunk
        var release = true
        try {
            while (true) {
                val readSize = minOf(remaining, current.writePosition - current.readPosition)
                BufferCopies.copyToArray(current, dst, index, readSize)
                remaining -= readSize
                index += readSize
                if (remaining > 0) {
                    release = false
                    current = ChunkBufferOps.ensureNext(this, current) ?: break
                    release = true
                    continue
                }
                break
            }
        } finally {
            if (release) {
                ChunkBufferOps.release(this, current)
            }
        }
    }

    if (remaining > 0) {
        StreamErrors.prematureEndOfStream(remaining)
    }
}
