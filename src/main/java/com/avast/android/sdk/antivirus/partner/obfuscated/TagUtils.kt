package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Log tags as logcat takes them.
 */
object TagUtils {
    /**
     * The tag cut to at most [maxLength] characters.
     */
    @JvmStatic
    fun limit(tag: String, maxLength: Int): String = if (tag.length > maxLength) tag.substring(0, maxLength) else tag
}
