/*
 * Provides one shared hash object. Its hashInt mixes a single int as one block with the seed, then
 * runs the finalizer's shifts and multiplies and wraps the result in a HashCode.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.utils.HashCode

/** The 32-bit MurmurHash3 function the tracking SDK buckets devices with. */
object HashProvider {

    interface HashFunction {
        fun hashInt(input: Int): HashCode
    }

    private val murmur3 = object : HashFunction {
        override fun hashInt(input: Int): HashCode {
            var k1 = input * C1
            k1 = Integer.rotateLeft(k1, 15)
            k1 *= C2
            var h1 = SEED xor k1
            h1 = Integer.rotateLeft(h1, 13)
            h1 = h1 * 5 + -0x19ab949c
            h1 = h1 xor 4
            h1 = h1 xor (h1 ushr 16)
            h1 *= -0x7a143595
            h1 = h1 xor (h1 ushr 13)
            h1 *= -0x3d4d51cb
            h1 = h1 xor (h1 ushr 16)
            return HashCode.ofInt(h1)
        }
    }

    /**
     * These are const, so they are inlined, and murmur3 never sees them as zero even though it is
     * declared above them.
     */
    private const val C1 = -0x3361d2af
    private const val C2 = 0x1b873593
    private const val SEED = 0

    @JvmStatic
    fun hashFunction(): HashFunction = murmur3
}
