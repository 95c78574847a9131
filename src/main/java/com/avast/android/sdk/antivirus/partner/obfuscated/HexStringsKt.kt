package com.avast.android.sdk.antivirus.partner.obfuscated

import okio.ByteString
import okio.ByteString.Companion.toByteString

// Decodes a string of hex digit pairs into bytes.
fun String.hexToBytes(): ByteArray =
    buildList(length / 2) {
        // An odd trailing digit becomes its own byte, and non-hex text throws
        // NumberFormatException.
        for (chunk in this@hexToBytes.chunked(2))
            add(chunk.toInt(16).toByte())
    }.toByteArray()

fun String.hexToByteString(): ByteString = hexToBytes().toByteString()
