package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

class BinaryVersion(vararg numbers: Int) : BaseBinaryVersion(*numbers) {

    /**
     * Whether this version is compatible with [FIRST_STABLE].
     */
    val isCompatible: Boolean
        get() = isCompatibleWith(FIRST_STABLE)

    companion object {

        @JvmField
        val FIRST_STABLE = BinaryVersion(1, 0, 7)

        /**
         * An empty version.
         */
        @JvmField
        val UNKNOWN = BinaryVersion()

        /**
         * Reads a binary version written as an element count followed by the elements.
         */
        @Throws(IOException::class)
        fun readFrom(inputStream: InputStream): BinaryVersion {
            // An IOException, including EOFException on a short stream, propagates to the caller.
            val stream = DataInputStream(inputStream)
            // The count and each element are read as big-endian 32-bit ints, so the bytes for 3,
            // 1, 0, 7 give version 1.0.7.
            val size = stream.readInt()

            // A count of zero or less makes the range empty, giving a version with no numbers.
            val values = IntRange(1, size).map { stream.readInt() }
            val array = values.toIntArray()

            return BinaryVersion(*array.copyOf(array.size))
        }
    }
}
