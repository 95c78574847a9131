/*
 * Presents several Readers as one stream, reading each in turn and advancing once the current one
 * hits end of stream. currentIndex is the only state. read closes each exhausted source as it
 * advances, close closes all of them, and mark always throws.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.IOException
import java.io.Reader

class ConcatenatedReader(
    vararg private val sources: Reader,
) : Reader() {

    // Index of Reader to read
    private var currentIndex = 0

    override fun read(cbuf: CharArray, off: Int, len: Int): Int {
        if (currentIndex >= sources.size) {
            return -1
        }

        val reader = sources[currentIndex]
        val result = reader.read(cbuf, off, len)

        return when {
            // An exhausted source is closed and skipped, then read recurses into the next one, so
            // each empty source adds one call depth.
            result < 0 -> {
                reader.close()
                currentIndex++
                read(cbuf, off, len)
            }

            else -> result
        }
    }

    override fun close() {
        sources.forEach { it.close() }
    }

    /**
     * Resets sources from the current one back to the first, leaving currentIndex at 0; this
     * includes sources that read already closed.
     */
    override fun reset() {
        (minOf(currentIndex, sources.size - 1) downTo 0).forEach { index ->
            sources[index].reset()
            currentIndex=index
        }
    }

    override fun mark(readAheadLimit: Int) {
        markUnsupported(readAheadLimit)
    }

    override fun ready(): Boolean {
        if (currentIndex >= sources.size) {
            return false
        }
        return sources[currentIndex].ready()
    }

    fun markUnsupported(readAheadLimit: Int): Nothing = throw IOException("Mark not supported")
}
