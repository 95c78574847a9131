/*
 * Splits one HTTP exchange over a RealConnection into request-side steps (writing headers, opening
 * a body sink, flushing, finishing) and response-side steps (reading headers, reporting content
 * length, opening a body source). Every operation except cancel and the connection property is
 * declared to throw IOException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.IOException

import okhttp3.internal.connection.RealConnection

import okio.Sink
import okio.Source

/** Encodes HTTP requests and decodes HTTP responses. */
interface ExchangeCodec {
    val connection: RealConnection

    @Throws(IOException::class)
    fun reportedContentLength(response: HttpResponse): Long

    @Throws(IOException::class)
    fun openResponseBody(response: HttpResponse): Source

    @Throws(IOException::class)
    fun createRequestBody(request: HttpRequest, contentLength: Long): Sink

    @Throws(IOException::class)
    fun writeRequestHeaders(request: HttpRequest)

    @Throws(IOException::class)
    fun flushRequest()

    @Throws(IOException::class)
    fun finishRequest()

    @Throws(IOException::class)
    fun readResponseHeaders(expectContinue: Boolean): HttpResponse.Builder?

    fun cancel()
}
