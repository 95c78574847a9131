/*
 * A builder gathers headers, params, body, sign, timeouts and extras in any order, and build(url)
 * turns them into one request, choosing its method from whether a body is set at that moment, so
 * setBody(null) gives a GET.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One request of the tracking SDK: a POST when it has a body, else a GET; its params go into the
 * URL's query and its sign into the "sign" header.
 */
class TrackRequest private constructor(
    val url: String,
    val method: String,
    val headers: Map<String, String>,
    val params: Map<String, String>,
    val body: ByteArray?,
    val sign: String,
    val connectTimeout: Long,
    val readTimeout: Long,
    val extras: Map<String, Any>
) {
    class Builder {
        private val headers = LinkedHashMap<String, String>()
        private val params = LinkedHashMap<String, String>()
        private var body: ByteArray? = null
        private var sign = ""
        private var connectTimeout = DEFAULT_TIMEOUT
        private var readTimeout = DEFAULT_TIMEOUT
        private val extras = HashMap<String, Any>()

        /**
         * A second header with the same name replaces the first.
         */
        fun addHeader(name: String, value: String) = apply { headers[name] = value }

        /**
         * Adds to the params already set rather than replacing them; a key given again takes the
         * newer value.
         */
        fun setParams(params: Map<String, String>) = apply { this.params.putAll(params) }

        fun setBody(body: ByteArray?) = apply { this.body = body }

        fun setSign(sign: String) = apply { this.sign = sign }

        /**
         * Called with no arguments, as Java may through the overloads, it puts both timeouts back
         * to 10000; with one argument only the read timeout falls back to 10000.
         */
        @JvmOverloads
        fun setTimeouts(connectTimeout: Long = DEFAULT_TIMEOUT, readTimeout: Long = DEFAULT_TIMEOUT) = apply {
            this.connectTimeout = connectTimeout
            this.readTimeout = readTimeout
        }

        fun putExtra(key: String, value: Any) = apply { extras[key] = value }

        fun build(url: String) = TrackRequest(
            url, if (body != null) "POST" else "GET", headers, params, body, sign, connectTimeout, readTimeout, extras
        )
    }

    private companion object {
        const val DEFAULT_TIMEOUT = 10_000L
    }
}
