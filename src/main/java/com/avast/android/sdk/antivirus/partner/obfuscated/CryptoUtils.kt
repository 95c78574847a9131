/*
 * Provides byte-array concatenation and AES encryption with a fresh random IV. The caller gets the
 * ciphertext paired with the encoded IV, and must keep that IV to decrypt. The CBC/PKCS5 helper
 * fixes the transformation and delegates to the general method.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.utils.Logger
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

public object CryptoUtils {

    /**
     * Result holds all of a followed by all of b, e.g. [1,2] and [3] give [1,2,3].
     */
    public fun mergeBytes(a: ByteArray, b: ByteArray): ByteArray {
        val c = ByteArray(a.size + b.size)
        System.arraycopy(a, 0, c, 0, a.size)
        System.arraycopy(b, 0, c, a.size, b.size)
        return c
    }

    public fun encryptAes(
        data: ByteArray,
        key: String,
        transformation: String
    ): Pair<ByteArray, String>? {
        // An empty key or empty data returns an empty array with an empty IV string rather than
        // null, so null means only that encryption threw.
        if (key.length == 0 || data.size == 0) {
            return Pair<ByteArray, String>(ByteArray(0), "")
        }
        try {
            val cipher = Cipher.getInstance(transformation)
            val keyBytes = key.toByteArray(Charsets.UTF_8)
            // The key's UTF-8 bytes fill a 16-byte AES key: longer keys are cut at 16 bytes, and
            // shorter ones leave the rest of the buffer zero.
            val keyByte = ByteArray(16)
            for (i in keyBytes.indices) {
                if (i >= keyByte.size) {
                    break
                }
                keyByte[i] = keyBytes[i]
            }
            val keySpec = SecretKeySpec(keyByte, "AES")
            // A new random IV is made on each call, so the same data and key give different
            // ciphertext each time.
            val ivByte = ByteArray(16)
            val random = SecureRandom()
            random.nextBytes(ivByte)
            val ivSpec = IvParameterSpec(ivByte)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            val doFinal = cipher.doFinal(data)
            return Pair<ByteArray, String>(doFinal, ByteEncoding.encode(ivByte))
        } catch (e: Exception) {
            LogHelper.getLogger().debug("TrackExt", "getAES， " + LogHelper.getStackTraceString(e))
        }
        // Reached only after an exception was logged.
        return null


    }

    public fun encryptAesCbcPkcs5(data: ByteArray, key: String): Pair<ByteArray, String>? {
        return encryptAes(data, key, "AES/CBC/PKCS5Padding")
    }

}
