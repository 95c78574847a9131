/*
 * Wraps a ByteBuffer and its release function in a chunk source, then returns a BufferedSource2
 * over that source's prepared head chunk.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer

fun createBufferedSource(bb: ByteBuffer, release: (ByteBuffer) -> Unit): BufferedSource2 {
    val s = createChunkSource(bb, release)
    val buf = s.head().apply(ChunkBuffer::prepare)
    return BufferedSource2(buf, s)
}

private fun createChunkSource(buffer: ByteBuffer, release: (ByteBuffer) -> Unit): ChunkSource<ChunkBuffer> = ByteBufferChunkSource(buffer, release)
