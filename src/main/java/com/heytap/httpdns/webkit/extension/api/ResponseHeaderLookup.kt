/*
 * Looks up a header name in rspHeader by exact key and returns null when it is absent.
 */
package com.heytap.httpdns.webkit.extension.api

internal class ResponseHeaderLookup(private val url: String, private val rspHeader: Map<String, String>) : Function1<String, String?> {
    override fun invoke(headerName: String): String? {
        return rspHeader[headerName]
    }

}
