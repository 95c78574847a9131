/*
 * Fetches the response headers for a possibly null URL as a name-to-value map.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface HeaderParser {
    fun fetchResponseHeaders(url: String?): Map<String, String>
}
