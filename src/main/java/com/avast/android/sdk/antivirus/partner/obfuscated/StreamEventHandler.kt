/*
 * Defines the callbacks an HTTP/2 connection makes for a stream's request headers, response
 * headers, data frames and resets, each keyed by stream id. A shared no-op handler accepts
 * everything and drains the data so the source stays aligned.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okio.BufferedSource

interface StreamEventHandler {
    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

    fun onResponseHeaders(
            streamId: Int,
            responseHeaders: List<Header>,
            last: Boolean,
    ): Boolean

    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean

    fun onReset(streamId: Int, errorCode: ErrorCode)

    companion object {
        // Exposed as a plain static field for Java callers.
        @JvmField
        val NOOP: StreamEventHandler = NoOpHandler()

        /** Accepts every stream event and discards any incoming data. */
        private class NoOpHandler : StreamEventHandler {
            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>) = true

            override fun onResponseHeaders(
                    streamId: Int,
                    responseHeaders: List<Header>,
                    last: Boolean,
            ) = true

            @Throws(IOException::class)
            override fun onData(
                    streamId: Int,
                    source: BufferedSource,
                    byteCount: Int,
                    last: Boolean,
            ): Boolean {
                // Skips exactly the frame's bytes so the next read starts after them; okio throws
                // EOFException if fewer bytes remain.
                source.skip(byteCount.toLong())
                return true
            }

            override fun onReset(streamId: Int, errorCode: ErrorCode) = Unit
        }
    }
}
