/*
 * Wraps a signed Byte and treats it as a value from 0 to 255 for ordering and printing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

@JvmInline
value class UByte(val data: Byte) : Comparable<UByte> {

    /**
     * Masking with 0xff maps byte -1 to 255, so it sorts above 1 instead of below it.
     */
    override fun compareTo(other: UByte) = (data.toInt() and 0xff).compareTo(other.data.toInt() and 0xff)

    /**
     * Byte -128 prints as 128 and byte -1 prints as 255.
     */
    override fun toString() = (data.toInt() and 0xff).toString()

    companion object
}
