/*
 * Forwards to an okio sink but turns the first IOException from write, flush or close into a call
 * to onException and marks the sink closed, so later calls do nothing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.EOFException
import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

open class ExceptionSafeSink(delegate: Sink, private val onException: (IOException) -> Unit) : ForwardingSink(delegate) {

    private var closed = false

    override fun close() {
        if (closed) return
        try {
            super.close()
        } catch (e: IOException) {
            closed = true
            onException(e)
        }
    }

    override fun flush() {
        if (closed) return
        try {
            super.flush()
        } catch (e: IOException) {
            closed = true
            onException(e)
        }
    }

    @Throws(EOFException::class)
    override fun write(source: Buffer, byteCount: Long) {
        if (closed) {
            // After a failure the bytes are still consumed from source, so callers see the write
            // as complete.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            closed = true
            onException(e)
        }
    }
}
