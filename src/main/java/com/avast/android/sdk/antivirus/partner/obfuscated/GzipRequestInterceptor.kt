/*
 * OkHttp interceptor that gzips outgoing request bodies. A request with no body, or one that
 * already has a Content-Encoding header, passes through unchanged. Any other request is rebuilt
 * with Content-Encoding set to gzip and a body that compresses bytes as they are written.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

object GzipRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBody = originalRequest.body

        //ignore when body is null or the "Content-Encoding" header already present
        if (requestBody == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest)
        }

        // Keeps the method and the other headers, and swaps only the body.
        val compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method, GzipRequestBody(requestBody))
                .build()
        return chain.proceed(compressedRequest)
    }

    class GzipRequestBody(val body: RequestBody) : RequestBody() {

        override fun contentType() = body.contentType()

        /**
         * Length is unknown once compressed.
         */
        override fun contentLength() = -1L

        override fun writeTo(sink: BufferedSink) {
            // use closes the gzip sink after the body is written, and closing it finishes the gzip
            // stream.
            GzipSink(sink).buffer().use { gzipSink ->
                body.writeTo(gzipSink)
            }
        }
    }

}
