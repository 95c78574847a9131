/*
 * Holds a response's code, message and headers. The body and the content length are computed by
 * the supplied functions on every call, and only code 200 counts as successful.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class HttpResponse(
    val code: Int,
    val message: String,
    private val header: Map<String, String>,
    private val bodyFunction: () -> ByteArray?,
    private val contentLengthFunction: () -> Long,
    private val configs: Map<String, Any>,
) {

    fun isSuccessful(): Boolean {
        return code == 200
    }

    fun getHeaders(): Map<String, String> {
        return header
    }

    fun getContentLength(): Long? {
        return this.contentLengthFunction.invoke()
    }

    fun getBody(): ByteArray? {
        return bodyFunction.invoke()
    }
}
