/*
 * Parses a string-pool chunk that starts at the buffer's current position and keeps the result in
 * stringChunk. run reads seven header integers and checks the counts against the bytes remaining.
 * It then reads both offset tables and decodes the strings one after another. Finally it seeks to
 * each style entry and walks its span records, leaving the buffer positioned after the last value
 * it read.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

import com.oplus.phonemanager.library.oplusscan.constants.getText
import com.oplus.phonemanager.library.oplusscan.constants.skip
import com.oplus.phonemanager.library.oplusscan.rule.BaseStructReader
import java.lang.ref.WeakReference
import java.nio.ByteBuffer

class StringChunkReader(buffer: ByteBuffer) : BaseStructReader(WeakReference(buffer)) {

    /**
     * Stays null until run completes, and also stays null if the header check fails or the weakly
     * held buffer has been collected.
     */
    var stringChunk: StringChunk? = null
    override fun run(): Boolean {
        val buffer = this.buffer.get()
        buffer?.let {
            val chunkStart = it.position()
            val chunkType = it.int
            val chunkSize = it.int
            val stringCount = it.int
            val styleCount = it.int
            val unknown = it.int
            val stringPoolOffset = it.int
            val stylePoolOffset = it.int
            // Rejects negative counts and offset tables larger than what is left; for example, 3
            // strings and 1 style need 16 more bytes, so with 12 remaining run returns false.
            if (stringCount < 0 || styleCount < 0 ||
                (stringCount.toLong() + styleCount.toLong()) * Int.SIZE_BYTES > it.remaining()
            ) {
                // Returning here leaves stringChunk untouched and the buffer advanced 28 bytes
                // past chunkStart.
                return false
            }
            val stringOffsets = IntArray(stringCount)
            if (stringCount > 0) {
                for (i in stringOffsets.indices) {
                    stringOffsets[i] = it.int
                }
            }

            val styleOffsets = IntArray(styleCount)
            if (styleCount > 0) {
                for (i in styleOffsets.indices) {
                    styleOffsets[i] = it.int
                }
            }

            // Each entry is read from its 16-bit length, then 2 trailing bytes are skipped
            val stringPool = Array(stringCount) { "" }
            // Strings are read back to back from the current position, right after the offset
            // tables, without seeking through stringPoolOffset or stringOffsets.
            for (i in stringPool.indices) {
                stringPool[i] = it.getText(it.short.toInt())

                it.skip(2)
            }

            val stylePool = Array(styleCount) { "" }
            for (i in stylePool.indices) {
                // Style entries are span records (name, firstChar, lastChar) ended by 0xFFFFFFFF
                it.position(chunkStart + stylePoolOffset + styleOffsets[i])
                // Each check consumes the next integer; a value other than -1 is followed by 8
                // skipped bytes, so one span takes 12 bytes and the terminator takes 4.
                while (it.int != -1) {
                    it.skip(8)
                }
            }

            stringChunk = StringChunk(
                chunkType,
                chunkSize,
                stringCount,
                styleCount,
                unknown,
                stringPoolOffset,
                stylePoolOffset,
                stringOffsets,
                styleOffsets,
                stringPool,
                stylePool
            )
        }
        // Also returns true when the buffer reference was cleared, so callers must check
        // stringChunk and not rely on the return value alone.
        return true
    }

    private companion object {
        private const val TAG = "StringChunkReader"
    }
}
