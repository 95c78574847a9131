package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer

internal fun ChunkedOutput.copyBuffer(bb: ByteBuffer) {
  val limit = bb.limit()

  var current = OutputChunks.nextWritableChunk(this, 1, null)

  try {
    while (true) {
      val left = minOf(bb.remaining(), current.limit() - current.writePosition)
      bb.limit(bb.position() + left)
      current.writeBytes(bb)

      bb.limit(limit)

      if (!bb.hasRemaining()) {
        return
      }

      current = OutputChunks.nextWritableChunk(this, 1, current)
    }
  } finally {
    // The last chunk's bytes are committed on normal return and on an exception alike.
    OutputChunks.afterHeadWrite(this, current)
  }
}
