// Stand-in for the maker's HTTP DNS SDK: the answer to one of its requests, its body and length read on demand.
package com.avast.android.sdk.antivirus.partner.obfuscated

class ResponseWrapper(
    val code: Int,
    val message: String,
    val headers: Map<String, String>,
    private val body: () -> ByteArray?,
    private val contentLength: () -> Long,
    val extras: Map<String, Any>
) {
    fun body(): ByteArray? = body.invoke()

    fun contentLength(): Long = contentLength.invoke()
}
