/*
 * Exposes a WrappedRequest's parameters, headers, cookies and URL as read-only properties.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Wrapper of the original request.
 */
class RequestWrapper(private val request: WrappedRequest) {

    /**
     * Each getter calls the wrapped request on every read. Nothing is cached in this class.
     */
    val parameters: Map<String, Any>
        get() = request.parameters()

    val headers: Map<String, String>
        get() = request.headers()

    val cookies: Map<String, String>
        get() = request.cookies()

    val url: String
        get() = request.url()

}
