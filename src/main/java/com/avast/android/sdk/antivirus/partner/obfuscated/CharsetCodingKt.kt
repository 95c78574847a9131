package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder

/**
 * Decode [input] as a string using this decoder, passing [max] on to the decoding loop.
 * The builder is presized from [max] and the input's size hint.
 */
public fun CharsetDecoder.decodeToString(input: ByteChannelSource, max: Int = Int.MAX_VALUE): String {
    // Capacity is the smaller of max and the size hint, so toInt cannot overflow; a 100-byte
    // packet with the default max presizes to 100.
    return buildString(minOf(max.toLong(), input.sizeHint()).toInt()) {
        this@decodeToString.decodeInto(input, this, max)
    }
}

/**
 * Encode the characters of [input] from [fromIndex] to [toIndex] into a new packet using this encoder.
 * The packet is released if encoding fails.
 */
public fun CharsetEncoder.encodeToBuffer(
    input: CharSequence,
    fromIndex: Int = 0,
    toIndex: Int = input.length
): BufferedSource2 {
    val packet = BytePacketBuilder()
    try {
        encodeInto(packet, input, fromIndex, toIndex)
        return packet.build()
    } catch (cause: Throwable) {
        packet.release()
        throw cause
    }
}

/**
 * Write the encoder's pending output to [dst] until it reports completion.
 * Returns the number of bytes written.
 */
private fun CharsetEncoder.flushEncoder(dst: ByteOutput): Int {
    var written = 0
    var buffer = dst.prepareWriteHead(1, null)
    var rc = 1
    try {
        while (true) {
            val charactersWritten = buffer.writePosition - buffer.readPosition
            // rc only signals completion; any positive value asks for another head of 1 byte.
            rc = if (encodeComplete(buffer)) {
                0
            } else {
                rc + 1
            }
            written += (buffer.writePosition - buffer.readPosition) - charactersWritten
            if (rc > 0) {
                buffer = dst.prepareWriteHead(1, buffer)
            } else {
                break
            }
        }
        return written
    } finally {
        // Runs even when encodeComplete throws, so the last head is always committed.
        dst.afterHeadWrite()
    }
}

/**
 * Encode the characters of [input] from [fromIndex] to [toIndex], writing the result to the
 * [destination] using this encoder, then flush the encoder.
 * Returns the number of bytes written.
 */
public fun CharsetEncoder.encodeInto(
    destination: ByteOutput,
    input: CharSequence,
    fromIndex: Int,
    toIndex: Int
): Int {
    // An empty or reversed range returns 0 without taking a head or flushing the encoder.
    if (fromIndex >= toIndex) return 0

    var written = 0
    var offset = fromIndex
    var buffer = destination.prepareWriteHead(1, null)
    try {
        while (true) {
            val bufferStart = buffer.writePosition - buffer.readPosition
            val encoded = encodeChunk(input, offset, toIndex, buffer)
            // A negative chunk count is treated as a broken encoder state.
            if (encoded < 0) throw IllegalStateException("Check failed.")
            offset += encoded
            written += (buffer.writePosition - buffer.readPosition) - bufferStart
            // Stop once the range is used up; a chunk that encoded nothing asks for 8 bytes rather
            // than 1 on the next head.
            val rc = if (offset >= toIndex) 0 else if (encoded == 0) 8 else 1
            if (rc > 0) {
                buffer = destination.prepareWriteHead(rc, buffer)
            } else {
                break
            }
        }
    } finally {
        // The head is committed even when encoding throws, and before flushEncoder takes its own
        // head.
        destination.afterHeadWrite()
    }

    // Flushing comes last so the encoder's pending output follows the encoded characters.
    return written + flushEncoder(destination)
}

// Packets report their remaining size as is; other sources are assumed to hold at least 16 bytes.
internal fun ByteChannelSource.sizeHint() = if (this is BufferedSource2) remaining else remaining.coerceAtLeast(16L)
