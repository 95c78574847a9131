package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Turns one encrypted text back into its plain text.
 */
interface Decryptor {
    fun decrypt(cipherText: String): String
}
