/*
 * Encrypts and decrypts strings with AES in CTR mode without padding, taking the 16-byte key from
 * the UTF-8 bytes of a key string. encrypt returns Base64 of a random 16-byte IV followed by the
 * ciphertext, which is the layout decryptWithBase64 reads when encryptType is 1. decrypt tries
 * that Base64 path first and falls back to decryptWithISO8859 when it gives null or an empty
 * string. The cipher methods log any exception and return null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Base64
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesUtils {

    private val CHARSET_UTF_8 = Charsets.UTF_8
    private val CHARSET_ISO_8859_1 = Charsets.ISO_8859_1

    /**
     * An empty source or key comes back unchanged from both paths, because each one returns its
     * input before decrypting.
     */
    fun decrypt(source: String, key: String, encryptType: Int): String? {
        val textByBase64 = decryptWithBase64(source, key, encryptType)
        if (textByBase64.isNullOrEmpty()) {
            return decryptWithISO8859(source, key)
        }
        return textByBase64
    }

    fun decryptWithBase64(source: String?, key: String, encryptType: Int): String? {
        if (source.isNullOrEmpty() || key.isEmpty()) {
            return source
        }
        return runCatching {
            val keyArray = key.toByteArray(CHARSET_UTF_8)
            // copyOf pads a short key with zeros and cuts a long one, so a 3-byte key gets 13 zero
            // bytes appended and a 20-byte key loses its last 4.
            val aesKey = keyArray.copyOf(16)
            val sourceArray = Base64.decode(source, Base64.NO_WRAP)
            val secretKeySpec = SecretKeySpec(aesKey, "AES")
            // With type 1 the decoded bytes split into a 16-byte IV and the ciphertext, so 40
            // bytes become 16 and 24. Fewer than 16 bytes throws and gives null. Any other type
            // uses the key bytes as the IV and decrypts all the bytes.
            val aesIv = if (encryptType == 1) sourceArray.copyOfRange(0, 16) else aesKey
            val decodeText = if (encryptType == 1) {
                sourceArray.copyOfRange(16, sourceArray.size)
            } else {
                sourceArray
            }
            val iv = IvParameterSpec(aesIv)
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv)
            return String(cipher.doFinal(decodeText), CHARSET_UTF_8)
        }.onFailure {
            LogHelper.getLogger().debug(
                "AESUtils",
                "decryptWithBase64: error=${it.toLogString()}"
            )
        }.getOrNull()
    }

    fun decryptWithISO8859(source: String, key: String): String? {
        if (source.isEmpty() || key.isEmpty()) {
            return source
        }
        return runCatching {
            // ISO-8859-1 maps each char up to 255 to one byte, so the source carries raw
            // ciphertext, not Base64. The padded key is used as both the key and the IV.
            val cipherBytes = source.toByteArray(CHARSET_ISO_8859_1)
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            val keyBytes = key.toByteArray(CHARSET_UTF_8)
            val iv = keyBytes.copyOf(16)
            val sk = SecretKeySpec(iv, "AES")
            cipher.init(Cipher.DECRYPT_MODE, sk, IvParameterSpec(iv))
            return String(cipher.doFinal(cipherBytes), CHARSET_ISO_8859_1)
        }.onFailure {
            LogHelper.getLogger().debug(
                "AESUtils",
                "decryptWithISO8859: error=${it.toLogString()}"
            )
        }.getOrNull()
    }

    fun encrypt(source: String, key: String): String? {
        return encryptWithBase64(source, key, generateAesIv())
    }

    fun encryptWithBase64(source: String, key: String, encryptAesIv: ByteArray): String? {
        if (source.isEmpty() || key.isEmpty()) {
            return source
        }
        return runCatching {
            val keyArray = key.toByteArray(CHARSET_UTF_8)
            val aesKey = keyArray.copyOf(16)
            val secretKeySpec = SecretKeySpec(aesKey, "AES")
            val iv = IvParameterSpec(encryptAesIv)
            val cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            val result = cipher.doFinal(source.toByteArray(CHARSET_UTF_8));
            // CTR adds no padding, so 5 plaintext bytes give 16 + 5 = 21 bytes, which encode to 28
            // Base64 characters.
            val content = ByteBuffer.allocate(encryptAesIv.size + result.size)
            content.put(encryptAesIv)
            content.put(result)
            Base64.encodeToString(content.array(), Base64.NO_WRAP)
        }.onFailure {
            LogHelper.getLogger().debug(
                "AESUtils",
                "encryptWithBase64: error=${it.toLogString()}"
            )
        }.getOrNull()
    }

    /**
     * 生成固定长度的随机 IV
     */
    fun generateAesIv(): ByteArray {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes
    }
}
