/*
 * These extension functions copy bytes from a chunk, a byte array or a ByteBuffer into an Output,
 * spreading them across as many write heads as needed. Each loop gets a head from prepareWriteHead
 * and copies at most that head's free space. It then asks for the next head, passing the current
 * one. flush runs in a finally block, so whatever was copied is flushed even when a copy throws.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer
import kotlin.math.min

/**
 * By default this copies all unread bytes of src, from readPosition up to writePosition.
 */
public fun Output.writeFully(src: ByteBufferChunk, length: Int = src.writePosition - src.readPosition) {
    var remaining = length
    var current: ChunkBuffer? = prepareWriteHead(1, null)

    try {
        while (true) {
            val capacity = current!!.limit - current.writePosition
            // With 10 bytes left and 4 free in each head, this copies 4, 4 and then 2 across three
            // heads; a length of 0 copies nothing and stops after the first head.
            val rc = minOf(remaining, capacity)

            copyFromChunk(current, src, rc)

            remaining -= rc

            if (remaining <= 0) {
                break
            }

            current = prepareWriteHead(1, current)
        }
    } finally {
        flush()
    }
}

public fun Output.writeFully(src: ByteArray, offset: Int = 0, length: Int = src.size - offset) {
    var current: ChunkBuffer? = prepareWriteHead(1, null)
    // fromIndex advances through src by each copied amount, so every head receives the next slice
    // of the array.
    var fromIndex = offset
    var remaining = length

    try {
        while (true) {
            val capacity = current!!.limit - current.writePosition
            val rc = minOf(remaining, capacity)

            copyFromArray(current, src, fromIndex, rc)

            fromIndex += rc
            remaining -= rc

            if (remaining <= 0) {
                break
            }

            current = prepareWriteHead(1, current)
        }
    } finally {
        flush()
    }
}

/**
 * Widens the Int arguments and delegates to the Long overload.
 */
public fun Output.writeFully(src: ByteBuffer, offset: Int, length: Int): Unit =
    writeFully(src, offset.toLong(), length.toLong())

public fun Output.writeFully(src: ByteBuffer, offset: Long, length: Long) {
    var current: ChunkBuffer? = prepareWriteHead(1, null)
    var position = offset
    var remaining = length

    try {
        while (true) {
            val capacity = current!!.limit - current.writePosition
            // rc is never larger than capacity, which is an Int, so the toInt call below cannot
            // truncate.
            val rc = min(remaining, capacity.toLong())

            copyToBuffer(src, current.memory, position, rc, current.writePosition)
            // After the raw copy into the head's memory at its current write position, the write
            // position is advanced explicitly here.
            current.commitWritten(rc.toInt())

            position += rc
            remaining -= rc

            if (remaining <= 0) {
                break
            }

            current = prepareWriteHead(1, current)
        }
    } finally {
        flush()
    }
}
