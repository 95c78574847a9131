/*
 * A byte channel contract with separate read and write closed states, a close cause, flush and
 * cancel. It also offers suspending writes of buffers, chunks, primitives, arrays and packets, and
 * suspending buffered and available reads.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer
import kotlin.coroutines.Continuation

interface ByteChannelSession {
    val isClosedForRead: Boolean

    val isClosedForWrite: Boolean

    val closedCause: Throwable?

    fun flush()

    suspend fun awaitFreeSpace(size: Int)

    /**
     * visitor takes a PageFetcher and a Continuation, which is the shape a suspending lambda has
     * on the JVM.
     */
    suspend fun useBuffered(visitor: Function2<PageFetcher, Continuation<Unit>, Any?>)

    fun cancel(cause: Throwable?): Boolean

    suspend fun writeFully(src: ByteBuffer)

    suspend fun writeBufferAtLeast(min: Int, block: Function1<ByteBuffer, Unit>)

    suspend fun writeBuffer(src: ByteBufferChunk)

    suspend fun writeLong(l: Long)

    suspend fun writeShort(s: Short)

    suspend fun writeByte(b: Byte)

    suspend fun writeByteArray(src: ByteArray, offset: Int, length: Int)

    suspend fun readAvailable(block: Function1<ByteBuffer, Boolean>)

    suspend fun writePacket(packet: ChannelPacket)
}
