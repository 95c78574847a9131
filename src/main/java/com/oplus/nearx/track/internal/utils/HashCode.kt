/*
 * Wraps a 32-bit hash in a HashCode that can return it as an Int or copy its bytes into an array.
 */
package com.oplus.nearx.track.internal.utils

import java.io.Serializable

abstract class HashCode {

    abstract fun writeBytesToImpl(dest: ByteArray?, offset: Int, maxLength: Int)

    abstract fun asInt(): Int

    private class IntHashCode
    constructor(val hash: Int) : HashCode(), Serializable {

        override fun asInt(): Int = hash

        // Writes the least significant byte first: hash 0x01020304 with maxLength 2 puts 0x04 at
        // offset and 0x03 at offset+1, and a null dest gets nothing.
        override fun writeBytesToImpl(dest: ByteArray?, offset: Int, maxLength: Int) {
            for (i in 0 until maxLength) {
                dest?.set(offset + i, (hash shr (i * 8)).toByte())
            }
        }

        companion object {

            private const val serialVersionUID = 0L
        }
    }

    companion object {
        fun ofInt(hash: Int): HashCode {
            return IntHashCode(hash)
        }
    }
}
