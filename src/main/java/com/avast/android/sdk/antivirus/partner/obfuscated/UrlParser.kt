/*
 * Splits URLs into their parts with android.net.Uri and tells whether a host string looks like an
 * IP address.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.Uri
import java.util.regex.Pattern

class UrlParser : HostAccessChecker {
    /**
     * Must match the whole host: a hex form containing a colon, like ::1, or digits and dots, like
     * 10.0.0.1. A name like example.com fails.
     */
    private val ipPattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)")

    override fun parseUrl(url: String): ParsedUrl? {
        return try {
            val uri = Uri.parse(url)
            ParsedUrl(
                uri.scheme, uri.userInfo, uri.authority, uri.host,
                uri.port, uri.pathSegments, uri.query, uri.fragment, uri.toString()
            )
        } catch (e: Exception) {
            null
        }
    }

    override fun isIpAddress(host: String): Boolean {
        return ipPattern.matcher(host).matches()
    }
}
