/*
 * Holds fixed byte arrays behind two getters: the primary one is 26 bytes long and the secondary
 * one is 4.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ByteArrayConstants {
    companion object {
        // Byte-encoded values; only PRIMARY_BYTES and SECONDARY_BYTES are read.
        private val RESERVED_BYTES = byteArrayOf(
            0x43.toByte(), 0x6f.toByte(), 0x6c.toByte(), 0x6f.toByte(),
            0x72.toByte(), 0x4f.toByte(), 0x53.toByte()
        )
        private val ALTERNATE_BYTES = byteArrayOf(
            0x4f.toByte(), 0x50.toByte(), 0x50.toByte(), 0x4f.toByte()
        )
        private val SECONDARY_BYTES = byteArrayOf(
            0x6f.toByte(), 0x70.toByte(), 0x70.toByte(), 0x6f.toByte()
        )
        private val SPARE_BYTES = byteArrayOf(
            0x6f.toByte(), 0x6e.toByte(), 0x65.toByte(), 0x70.toByte(),
            0x6c.toByte(), 0x75.toByte(), 0x73.toByte()
        )
        private val EXTRA_BYTES = byteArrayOf(
            0x6d.toByte(), 0x6f.toByte(), 0x62.toByte(), 0x69.toByte()
        )
        private val PRIMARY_BYTES = byteArrayOf(
            0x73.toByte(), 0x6c.toByte(), 0x62.toByte(), 0x2d.toByte(),
            0x61.toByte(), 0x70.toByte(), 0x69.toByte(), 0x73.toByte(),
            0x6e.toByte(), 0x64.toByte(), 0x2d.toByte(), 0x69.toByte(),
            0x6e.toByte(), 0x2e.toByte(), 0x68.toByte(), 0x65.toByte(),
            0x79.toByte(), 0x74.toByte(), 0x61.toByte(), 0x70.toByte(),
            0x6d.toByte(), 0x6f.toByte(), 0x62.toByte(), 0x69.toByte(),
            0x6c.toByte(), 0x65.toByte()
        )

        /**
         * The getter returns the stored array itself, not a copy, so any write to the result is
         * seen by every later caller.
         */
        fun getPrimaryBytes(): ByteArray = PRIMARY_BYTES
        fun getSecondaryBytes(): ByteArray = SECONDARY_BYTES
    }
}
