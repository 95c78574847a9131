/*
 * Fills in missing cookie fields from the request URL and decides whether a cookie applies to a
 * URL. Call applyUrlDefaults before matchesRequestUrl, which raises an error when domain or path
 * is unset.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.Url

/**
 * A missing or relative path becomes the request's encoded path, and a blank domain becomes the
 * request host.
 */
internal fun applyUrlDefaults(cookie: Cookie, requestUrl: Url): Cookie {
    var result = cookie

    val path = cookie.path
    if (path == null || !path.startsWith("/")) {
        result = cookie.copy(path = requestUrl.encodedPath)
    }

    val domain = result.domain
    if (domain == null || domain.isBlank()) {
        result = result.copy(domain = requestUrl.host)
    }

    return result
}

internal fun matchesRequestUrl(cookie: Cookie, requestUrl: Url): Boolean {
    // Lowercased with any leading dots removed, so ".Example.com" compares as "example.com".
    val hostWithoutLeadingDot = cookie.domain?.toLowerCaseAscii()?.trimStart('.')

    if (hostWithoutLeadingDot != null) {
        val path = cookie.path ?: error("Path field should have the default value")
        var normalizedPath = if (path.endsWith('/')) path else "$path/"
        val hostLowerCased: String = requestUrl.host.toLowerCaseAscii()
        var urlPath = requestUrl.encodedPath

        if (!urlPath.endsWith('/')) {
            urlPath = "$urlPath/"
        }

        return when {
            hostLowerCased != hostWithoutLeadingDot &&
                (isIpAddress(hostLowerCased) ||
                    !hostLowerCased.endsWith("." + hostWithoutLeadingDot)) -> return false
            // Both paths end in "/" first, so cookie path "/api" matches "/api/v1" but not
            // "/apiary"; a cookie path of "/" matches every path.
            normalizedPath != "/" &&
                urlPath != normalizedPath &&
                !urlPath.startsWith(normalizedPath) -> return false
            cookie.secure && !requestUrl.protocol.isSecure() -> return false
            else -> true
        }
    }

    error("Domain field should have the default value")
}
