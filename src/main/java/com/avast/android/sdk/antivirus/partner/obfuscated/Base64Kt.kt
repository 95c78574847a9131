/*
 * Converts between text or byte packets and standard Base64 with '=' padding. Encoding ends in
 * encodeBase64Bytes, which turns each three bytes into four alphabet characters and pads a short
 * last group. Decoding strips trailing '=' and then packs each four table-looked-up 6-bit values
 * into up to three bytes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

private const val Base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

// Maps every byte value to its index in the Base64 alphabet, or -1.
internal val decodeTable = IntArray(256).apply {
    for (i in indices) {
        this[i] = Base64Alphabet.indexOf(i.toChar())
    }
}

public fun PacketInput.encodeBase64(): String = readBytes().encodeBase64Bytes()

public fun String.encodeBase64(): String {
    val builder = PacketBuilder()
    // If writing or building fails, the builder is released before the error is rethrown; on
    // success the built packet is encoded instead.
    val packet = try {
        builder.writeText(this)
        builder.build()
    } catch (e: Throwable) {
        builder.release()
        throw e
    }
    return packet.encodeBase64()
}

public fun String.decodeBase64(): String {
    val bytes = decodeBase64ToBytes()
    return String(bytes, 0, bytes.size, IoCharsets.DEFAULT)
}

// Decodes groups of four Base64 characters into up to three bytes each.
public fun PacketInput.decodeBase64Source(): ByteChannelSource {
    val out = PacketBuilder()
    try {
        val bytes = ByteArray(4)
        while (remaining() > 0) {
            val readCount = readAvailable(bytes)

            var group = 0
            var rawBitPos = 0

            for (byte in bytes) {
                // Masking gives a value from 0 to 255, so bytes above 127 still index the
                // 256-entry table without going negative.
                val unsignedRawByte = byte.toUInt().and(0xFFu).toInt()
                val rawByte = decodeTable[unsignedRawByte].toByte()
                val byteValue = rawByte.toUInt().and(0b11_1111u)

                // Character k of the group lands at bit (3-k)*6, so four characters fill a 24-bit
                // group with the first one in bits 18-23.
                val bitPos = (3 - rawBitPos) * 6
                group = group or ((byteValue shl bitPos).toInt())
                rawBitPos++
            }

            // A readCount of 4 takes shifts 16, 8 and 0 for three bytes, 3 takes two bytes and 2
            // takes one, since each character carries only 6 bits.
            for (i in 2 downTo 4 - readCount) {
                val bytePos = i * 8

                val value = (group shr bytePos).toUInt().and(0xFFu).toInt()
                out.writeByte(value.toByte())
            }
        }
        return out.build()
    } catch (e: Throwable) {
        out.release()
        throw e
    }
}

public fun String.decodeBase64ToBytes(): ByteArray {
    val builder = PacketBuilder()
    val packet = try {
        var remain = lastIndex
        // Trailing '=' are dropped so the decoder sees only data characters; an empty or all-'='
        // string leaves an empty packet.
        while (remain >= 0 && this[remain] == '=') {
            remain--
        }

        builder.writeText(substring(startIndex = 0, endIndex = remain + 1))
        builder.build()
    } catch (e: Throwable) {
        builder.release()
        throw e
    }
    return packet.decodeBase64Source().toByteArray()
}

public fun ByteArray.encodeBase64Bytes(): String {
    // Room for four characters per three bytes, plus 3 for the padded last group.
    val cs = CharArray((size * 8 / 6) + 3)
    var resultPosition = 0

    var srcPos = 0
    while (srcPos + 3 <= size) {
        val a = this[srcPos].toInt() and 0xff
        val b = this[srcPos + 1].toInt() and 0xff
        val c = this[srcPos + 2].toInt() and 0xff
        val abc = (a shl 16) or (b shl 8) or c

        for (i in 3 downTo 0) {
            cs[resultPosition] = Base64Alphabet[(abc shr (i * 6)) and 0x3f]
            resultPosition++
        }
        srcPos += 3
    }

    val srcRemaining = size - srcPos
    if (srcRemaining == 0) {
        return cs.concatToString(0, resultPosition)
    }

    val abc: Int = if (srcRemaining == 1) {
        (this[srcPos].toInt() and 0xff) shl 16
    } else {
        val a = (this[srcPos].toInt() and 0xff) shl 16
        ((this[srcPos + 1].toInt() and 0xff) shl 8) or a
    }

    // Number of '=' characters needed to fill the last group.
    val padSize = (3 - srcRemaining) * 8 / 6
    // One leftover byte gives padSize 2, so two characters and then '=='; two leftover bytes give
    // padSize 1, so three characters and '='. For example, the single byte 0x4D encodes to TQ==.
    for (i in 3 downTo padSize) {
        cs[resultPosition] = Base64Alphabet[(abc shr (i * 6)) and 0x3f]
        resultPosition++
    }

    for (i in 0 until padSize) {
        cs[resultPosition] = '='
        resultPosition++
    }

    return cs.concatToString(0, resultPosition)
}
