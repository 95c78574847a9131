/*
 * Holds a Content-Disposition header value as a disposition type plus parameters. Equality and
 * hashing cover both, and parse builds a value from a raw header string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.HttpHeaderValueParserKt

class ContentDisposition(
    disposition: String, parameters: List<HeaderParam> = emptyList()
) : HeaderValue2(disposition, parameters) {

    val dispositionType: String
        get() = content

    override fun equals(other: Any?): Boolean {
        return other is ContentDisposition && dispositionType == other.dispositionType && parameters == other.parameters
    }

    override fun hashCode(): Int {
        return dispositionType.hashCode() * 31 + parameters.hashCode()
    }

    companion object {
        private val file = ContentDisposition("file")

        private val mixed = ContentDisposition("mixed")

        private val attachment = ContentDisposition("attachment")

        private val inline = ContentDisposition("inline")

        fun parse(value: String): ContentDisposition {
            // Only the last element of the parsed list is kept. An empty list makes last() throw
            // NoSuchElementException.
            val headerValue = HttpHeaderValueParserKt.c(value).last()
            return ContentDisposition(headerValue.rawValue, headerValue.params)
        }
    }
}
