/*
 * Builds ktor ByteBufferChannel instances in three ways: one already holding a slice of a byte
 * array, one empty channel with optional auto-flush, and one whose g override sends every cause
 * through a caller-supplied mapper before handing it to the superclass.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ByteBufferChannel
import io.ktor.utils.io.ByteReadChannel
import java.nio.ByteBuffer

/**
 * The channel holds content[offset until offset + length]; ByteBuffer.wrap throws
 * IndexOutOfBoundsException if that range falls outside the array.
 */
fun wrapByteArrayChannel(content: ByteArray, offset: Int, length: Int): ByteReadChannel =
    ByteBufferChannel(ByteBuffer.wrap(content, offset, length))

fun newByteBufferChannel(autoFlush: Boolean = false): JobByteReadChannel =
    ByteBufferChannel(autoFlush)

fun newMappedByteBufferChannel(
    autoFlush: Boolean = false,
    exceptionMapper: (Throwable?) -> Throwable?
): JobByteReadChannel = object : ByteBufferChannel(autoFlush) {
    override fun g(cause: Throwable?): Boolean =
        super.g(exceptionMapper.invoke(cause))
}
