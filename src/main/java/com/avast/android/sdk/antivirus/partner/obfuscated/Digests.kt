package com.avast.android.sdk.antivirus.partner.obfuscated

import java.security.MessageDigest

/**
 * Hashes bytes with a named algorithm (SHA-512, SHA-256...) into lowercase hex text.
 */
object Digests {
    @JvmStatic
    fun digest(bytes: ByteArray, algorithm: String): String =
        DigestUtils.toHexString(MessageDigest.getInstance(algorithm).digest(bytes))
}
