package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.EOFException
import java.nio.ByteBuffer

/**
 * Copies segment bytes into bb until bb is full or prepareRead(1) returns null. Returns copied
 * plus the bytes moved.
 */
private fun BufferedSource2.copyAvailable(bb: ByteBuffer,
                                          copied: Int): Int {
  var count = copied
  // loop while available data exists and we haven't already satisfied out ByteBuffer
  while (bb.hasRemaining()) {
    // make sure at least one byte is available.
    val s = prepareRead(1) ?: return count

    val remaining = bb.remaining()
    val available = s.writePosition - s.readPosition
    // A segment holding more than bb needs is read only partly and stays as head at its new read
    // position. A fully drained segment is released.
    if (remaining < available) {
      readFully(s, bb, remaining)
      setHeadPosition(s.readPosition)
      return count + remaining
    }
    readFully(s, bb, available)
    releaseHead(s)
    count += available
  }
  return count
}

fun BufferedSource2.copyTo(dst: ByteBuffer): Int {
  val copied = copyAvailable(dst, 0)
  return copied
}

/**
 * Throws EOFException if the data runs out first; bytes copied before that stay in dst.
 */
fun BufferedSource2.copyExactly(dst: ByteBuffer): Int {
  val copied = copyAvailable(dst, 0)
  // if the ByteBuffer still has space left, we didn't have enough bytes to fill it
  if (dst.hasRemaining()) {
    throw EOFException("Not enough data in packet to fill buffer: ${dst.remaining()} more bytes required")
  }
  return copied
}
