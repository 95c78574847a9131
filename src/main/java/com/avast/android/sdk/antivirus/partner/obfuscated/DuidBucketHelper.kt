/*
 * Maps a duid to a bucket from 0 to 99999 by hashing its hashCode; if hashing throws, the bucket
 * is 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.math.abs

object DuidBucketHelper {

    fun getBucket(duid: String): Int {
        val hash = try {
            HashProvider.hashFunction().hashInt(duid.hashCode()).asInt() % 100000
        } catch (e: Exception) {
             0
        }
        return abs(hash)
    }
}
