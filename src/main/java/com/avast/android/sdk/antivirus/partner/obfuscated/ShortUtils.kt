/*
 * Reads a short and returns it with its two bytes swapped; for example, 0x1234 becomes 0x3412.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun ByteChannelSource.reverseBytes(): Short {
    val i = ByteReaders.readShort(this)
    return java.lang.Short.reverseBytes(i)
}
