/*
 * Abstract HTTP response exposing the call, protocol version, request and response timestamps,
 * status and body channel. toString prints the request URL and status.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.request
import io.ktor.utils.io.ByteReadChannel

abstract class HttpResponseBase: ValueSupplier, CoroutineScope {
    abstract val call: HttpClientCall
    abstract val version: HttpProtocolVersion
    abstract val requestTime: Timestamp
    abstract val status: StatusCodes
    abstract val content: ByteReadChannel
    abstract val responseTime: Timestamp

    override fun toString() = "HttpResponse[${request.url}, ${status}]"
}
