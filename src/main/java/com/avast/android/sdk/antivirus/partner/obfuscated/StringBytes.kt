/*
 * Packs strings end to end into one byte array, one byte per char.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal fun concatToBytes(strings: Array<String>): ByteArray {
    var total = 0
    for (s in strings) {
        total += s.length
    }
    val result = ByteArray(total)
    var index = 0
    for (s in strings) {
        val len = s.length
        var i = 0
        while (i < len) {
            // Keeps only the low 8 bits of each char code; for example, code 0x141 becomes 0x41.
            result[index++] = s[i].code.toByte()
            i++
        }
    }
    return result
}
