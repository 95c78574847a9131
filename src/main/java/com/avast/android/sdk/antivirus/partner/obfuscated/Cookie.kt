/*
 * Immutable holder for an HTTP cookie's attributes, where only name and value are required.
 * Data-class equality compares every field, extensions included.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.CookieEncoding

data class Cookie(val name: String,
             val value: String,
             val encoding: CookieEncoding = CookieEncoding.URI_ENCODING,
             val maxAge: Int = 0,
             val expires: GMTDate? = null,
             val domain: String? = null,
             val path: String? = null,
             val secure: Boolean = false,
             val httpOnly: Boolean = false,
             val extensions: Map<String, String> = emptyMap())
