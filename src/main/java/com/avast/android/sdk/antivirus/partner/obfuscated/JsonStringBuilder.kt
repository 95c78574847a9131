/*
 * Collects JSON text in a char array taken from CharBufferPool and tracks its own length, so
 * toString only reads up to length. writeQuoted first copies the whole string in at once, then
 * scans it. At the first character marked in escapeTable it hands over to writeEscaped, which
 * rewrites the string from that point. recycle gives the current array back through
 * CharBufferPool.release.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class JsonStringBuilder : JsonOutput {

  private var buffer: CharArray = CharBufferPool.take()
  private var length: Int = 0

  override fun writeChar(char: Char) {
    ensureCapacity(1)
    buffer[length++] = char
  }

  override fun writeLong(value: Long) = value.toString().let { writeRaw(it) }

  override fun writeQuoted(string: String) {
    val openingQuoteOffset = length
    // Reserves room for the string plus both quotes, which is enough when nothing needs escaping;
    // writeEscaped grows the buffer itself.
    ensureCapacity(string.length + 2)
    val initialOffset = openingQuoteOffset + 1
    buffer[openingQuoteOffset] = '\"'
    string.toCharArray(
      destination = buffer,
      destinationOffset = initialOffset,
      endIndex = string.length
    )
    val offset = initialOffset + string.length
    // Look for the first character that needs escaping
    for (i in initialOffset until offset) {
      val c = buffer[i]
      // A table entry of 0 means the character needs no escaping, and characters at or beyond the
      // table size are never escaped.
      if (c.code < escapeTable.size && escapeTable[c.code].toInt() != 0) {
        // Passes the position in the string and the matching buffer position, so the clean prefix
        // already copied stays and only the rest is rewritten.
        writeEscaped(i - initialOffset, i, string)
        return
      }
    }
    // we've reached closing
    buffer[offset] = '\"'
    length = offset + 1
  }

  override fun writeRaw(string: String) {
    val stringLength = string.length
    if (stringLength == 0) return
    ensureCapacity(stringLength)
    string.toCharArray(buffer, length, 0, string.length)
    length += stringLength
  }

  fun recycle() {
    CharBufferPool.release(buffer)
  }

  private fun writeEscaped(prefixLength: Int, offset: Int, string: String) {
    var currentOffset = offset
    val size = string.length

    var i = prefixLength
    while (i < size) {
      // Two chars per step covers a plain char or a backslash pair; longer replacement strings
      // reserve more below.
      currentOffset = reserveCapacity(currentOffset, 2)
      val c = string[i]
      if (c.code < escapeTable.size) {
        val escapeCode =
          escapeTable[c.code]
        if (escapeCode.toInt() != 0) {
          // Code 1 selects a whole replacement from escapeStrings; any other nonzero code is the
          // char written after a backslash.
          if (escapeCode.toInt() == 1) {
            val escapedString = escapeStrings[c.code]!!
            currentOffset = reserveCapacity(currentOffset, escapedString.length)
            escapedString.toCharArray(buffer, currentOffset, 0, escapedString.length)
            currentOffset += escapedString.length
            length = currentOffset
            i++
            continue
          }
          buffer[currentOffset] = '\\'
          buffer[currentOffset + 1] = escapeCode.toInt().toChar()
          currentOffset += 2
          length = currentOffset
          i++
          continue
        }
      }
      // Plain chars leave length alone; it is set once the closing quote is written.
      buffer[currentOffset] = c
      currentOffset++
      i++
    }
    currentOffset = reserveCapacity(currentOffset, 1)
    buffer[currentOffset] = '\"'
    length = currentOffset + 1
  }

  private fun ensureCapacity(expected: Int) {
    reserveCapacity(length, expected)
  }

  /**
   * Returns oldSize unchanged, so callers keep their write position. The array grows when it would
   * be exactly full, to at least double the used size: with size 128, oldSize 127 and additional 2
   * it becomes max(129, 254) = 254.
   */
  private fun reserveCapacity(oldSize: Int, additional: Int): Int {
    val newRequiredSize = oldSize + additional
    val result = oldSize
    if (buffer.size <= newRequiredSize) buffer = buffer.copyOf(maxOf(newRequiredSize, oldSize * 2))
    return result
  }

  override fun toString(): String = String(buffer, 0, length)
}
