/*
 * Converts between bytes and text: bytes decode as UTF-8, and a hex string turns into bytes, two
 * characters per byte, in either letter case.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.charset.Charset

public object HexUtils {
    fun toUtf8String(bytes: ByteArray): String {
        val utf8 = Charset.forName("utf-8")
        return String(bytes, utf8)

    }

    fun hexToBytes(src: String): ByteArray? {
        if (src.length < 1) {

            return null;

        }

        // Length is halved with integer division, so a trailing odd character is ignored, e.g.
        // "abc" gives one byte.
        val byteArray = ByteArray(src.length / 2);

        for (i in 0 until src.length / 2) {

            // High digit times 16 plus low digit, e.g. "fF" gives 255, stored as the byte -1; a
            // non-hex character makes parseInt throw.
            byteArray[i] =
                (Integer.parseInt(src.substring(i * 2, i * 2 + 1), 16) * 0x10 + Integer.parseInt(
                    src.substring(i * 2 + 1, i * 2 + 2), 16
                )).toByte()

        }
        return byteArray;
    }
}
