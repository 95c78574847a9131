package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Numbers read from names and texts that may hold none.
 */
object NumberParsing {

    /** The decimal number [text] holds, or [default] when it holds none. */
    @JvmStatic
    fun parseLongOrDefault(text: String, default: Long): Long = text.toLongOrNull() ?: default
}
