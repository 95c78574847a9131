/*
 * Decrypts Base64 text with AES under a Base64-encoded key; the key and the cipher are built
 * lazily on first use and reused across calls.
 */
package com.avast.android.partner.internal.decryptors

import android.annotation.SuppressLint
import android.util.Base64
import com.avast.android.sdk.antivirus.partner.obfuscated.Decryptor
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

@SuppressLint("GetInstance")
internal class AesDecryptor(private val encryptKey: String) : Decryptor {

    private val secretKey: SecretKey by lazy {
        val key = Base64.decode(encryptKey, Base64.DEFAULT)
        SecretKeySpec(key, 0, key.size, "AES")
    }

    private val cipher by lazy {
        Cipher.getInstance("AES")
    }

    /**
     * Synchronized because one shared cipher is reinitialised on each call. Empty input fails the
     * require with IllegalArgumentException before the try; any other failure, including a bad
     * key, becomes a RuntimeException with the cause's message.
     */
    @Synchronized
    override fun decrypt(cipherText: String): String {
        require(cipherText.isNotEmpty()) { "Illegal decoding string argument. $cipherText" }
        return try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), Charsets.UTF_8)
        } catch (e: Throwable) {
            throw  RuntimeException("Decoding string error. ${e.message}")
        }
    }
}
