// Stand-in for the maker's HTTP client SDK: one request (method, URL with query parameters, headers, cookies).
package com.avast.android.sdk.antivirus.partner.obfuscated

class HttpRequest private constructor(
    val method: String,
    val url: String,
    val parameters: Map<String, String>,
    val headers: Map<String, String>,
    val cookies: Map<String, String>
) {
    class Builder {
        private var method = "GET"
        private val parameters = LinkedHashMap<String, String>()
        private val headers = LinkedHashMap<String, String>()
        private val cookies = LinkedHashMap<String, String>()

        fun method(method: String) = apply { this.method = method }
        fun addParameter(key: String, value: String) = apply { parameters[key] = value }
        fun addHeader(key: String, value: String) = apply { headers[key] = value }
        fun cookies(cookies: Map<String, String>) = apply { this.cookies.putAll(cookies) }

        /** The request to url. */
        fun url(url: String) = HttpRequest(method, url, parameters, headers, cookies)
    }
}
