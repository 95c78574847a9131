package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.charset.Charset

/**
 * Parses the `charset` parameter of this [HeaderValue2] using [Charset.forName].
 * @return a [Charset] or `null` if this parameter is absent or unknown
 */
public fun HeaderValue2.parseCharset(): Charset? {
    val charsetParameter = getParameterValue("charset")
    // Catching IllegalArgumentException covers both unknown and malformed names, because
    // UnsupportedCharsetException and IllegalCharsetNameException extend it.
    return if (charsetParameter == null) null else try {
        Charset.forName(charsetParameter)
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * Creates a new instance of the current [ContentType] with updated `charset` parameter.
 * @param charset the charset to set as the parameter value
 */
public fun ContentType.withCharset(charset: Charset): ContentType =
    withParameter("charset", CharsetNames.toName(charset))
