/*
 * Copies ASCII bytes from a ByteBuffer into a char array up to a line break. It reads the backing
 * array directly when there is one and uses get() otherwise. Both paths scan the same way: '\r' is
 * copied and sets seenNewline, '\n' or any char after a '\r' stops the scan with status -1, and a
 * negative byte or a full output stops it with status 0. A second pass trims the '\r' from the
 * count and moves the position past the break, or back onto a trailing '\r' with status 2.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer

/**
 * Decodes ASCII bytes into [out] up to a line break. The result packs the decoded char count
 * into the high 32 bits and a status into the low 32 bits.
 */
@Suppress("LongMethod")
internal fun ByteBuffer.readLineInto(
    out: CharArray,
    offset: Int,
    length: Int,
): Long =
    if (hasArray()) {
        readFromArray(out, offset, length)
    } else {
        readFromBuffer(out, offset, length)
    }

private fun ByteBuffer.readFromArray(
    out: CharArray,
    offset: Int,
    length: Int,
): Long {
    val limit = offset + length
    val array = array()
    // localPosition and remaining are absolute indexes into the backing array, so every write back
    // to position() subtracts arrayOffset().
    var localPosition = arrayOffset() + position()
    val remaining = remaining() + localPosition
    var pos = offset
    var seenNewline = false

    val firstPtr = run scan@{
        // If the output range or the buffer end lies outside its array, nothing is read and the
        // result is count 0, status 0 with the position unchanged.
        if (limit > out.size || remaining > array.size) {
            return@scan PackedLong.pack(pos - offset, 0)
        }

        while (localPosition < remaining) {
            val symbol = array[localPosition]
            if (symbol < 0.toByte()) {
                break
            }

            val char = symbol.toInt().toChar()
            // For "ab\r\ncd", a, b and '\r' are copied and the '\n' stops the scan with count 3.
            // The second pass then skips the '\n' and returns count 2, status -1 with the position
            // on 'c'.
            val printable = when (char) {
                '\r' -> {
                    seenNewline = true
                    true
                }
                '\n' -> {
                    seenNewline = false
                    false
                }
                else -> !seenNewline
            }

            if (!printable) {
                position(localPosition - arrayOffset())
                return@scan PackedLong.pack(pos - offset, -1)
            }

            // The limit is tested after the printable test, so a full output still reports a
            // following line break as status -1.
            if (pos >= limit) {
                break
            }
            out[pos++] = char
            localPosition++
        }

        position(localPosition - arrayOffset())
        PackedLong.pack(pos - offset, 0)
    }

    return if (firstPtr.toInt() == -1) {
        val stringLength = (firstPtr shr 32).toInt()
        if (seenNewline) {
            // Stopped on the char after a '\r': drop the '\r'
            PackedLong.pack(stringLength - 1, -1)
        } else {
            // Skip the '\n' and drop a preceding '\r'
            position(position() + 1)
            if (stringLength > 0 && out[stringLength - 1] == '\r') {
                PackedLong.pack(stringLength - 1, -1)
            } else {
                firstPtr
            }
        }
    } else if (seenNewline) {
        // Trailing '\r': push it back
        position(position() - 1)
        // Reached only when the last copied char was '\r' and the input then ended or held a
        // negative byte. For "ab\r" the result is count 2, status 2 with the position back on the
        // '\r'.
        PackedLong.pack((firstPtr shr 32).toInt() - 1, 2)
    } else {
        firstPtr
    }
}

private fun ByteBuffer.readFromBuffer(
    out: CharArray,
    offset: Int,
    length: Int,
): Long {
    val limit = offset + length
    var pos = offset
    var seenNewline = false
    var unread = false
    var isLast = false

    if (limit <= out.size) {
        scanLoop@ while (hasRemaining()) {
            val byte = get()
            if (byte < 0) {
                unread = true
                break@scanLoop
            }

            val char = byte.toInt().toChar()
            val printable = when (char) {
                '\r' -> {
                    seenNewline = true
                    true
                }
                '\n' -> {
                    seenNewline = false
                    false
                }
                else -> !seenNewline
            }

            if (!printable) {
                unread = true
                isLast = true
                break@scanLoop
            }

            if (pos < limit) {
                out[pos++] = char
            } else {
                unread = true
                break@scanLoop
            }
        }
    }

    // Give back the byte that ended the scan
    if (unread) {
        position(position() - 1)
    }

    val longRet = PackedLong.pack(pos - offset, if (isLast) -1 else 0)

    // The post-processing below repeats the array path step for step.
    return if (longRet.toInt() == -1) {
        val lengthUnpacked = (longRet shr 32).toInt()
        if (seenNewline) {
            PackedLong.pack(lengthUnpacked - 1, -1)
        } else {
            position(position() + 1)
            if (lengthUnpacked > 0 && out[lengthUnpacked - 1] == '\r') {
                PackedLong.pack(lengthUnpacked - 1, -1)
            } else {
                longRet
            }
        }
    } else if (seenNewline) {
        position(position() - 1)
        PackedLong.pack((longRet shr 32).toInt() - 1, 2)
    } else {
        longRet
    }
}
