/*
 * Walks the XML content chunks from startPosition to the end of the buffer and collects them in
 * xmlChunks in stream order. run reads each chunk's type integer and dispatches to the parser for
 * that type. That parser reads the remaining fixed fields, plus the attribute records for start
 * tags, and appends the matching chunk object. Each parser relies on the buffer already sitting
 * just after the type integer.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

import com.oplus.phonemanager.library.oplusscan.rule.BaseStructReader
import java.lang.ref.WeakReference
import java.nio.ByteBuffer

class XmlContentChunkReader(buffer: ByteBuffer) : BaseStructReader(WeakReference(buffer)) {
    /**
     * Created on first access; run never clears it, so a second run appends the chunks again.
     */
    val xmlChunks: ArrayList<XmlContentBaseChunk> by lazy { ArrayList() }

    /**
     * Reads five integers after the type, so an end-namespace chunk consumes 24 bytes including
     * its type.
     */
    private fun parseEndNameSpace(chunkType: Int, it: ByteBuffer) {
        val chunkSize = it.int
        val lineNumber = it.int
        val unknown = it.int
        val name = it.int
        val unknown2 = it.int
        val chunk = EndNameSpaceChunk(
            chunkType,
            chunkSize,
            lineNumber,
            unknown,
            name,
            unknown2
        )
        xmlChunks.add(chunk)
    }

    /**
     * Uses the same five-integer layout as the namespace chunks, 24 bytes with the type.
     */
    private fun parseEndTag(chunkType: Int, it: ByteBuffer) {
        val chunkSize = it.int
        val lineNumber = it.int
        val unknown = it.int
        val name = it.int

        val unknown2 = it.int
        val chunk = EndTagChunk(
            chunkType,
            chunkSize,
            lineNumber,
            unknown,
            name,
            unknown2
        )
        xmlChunks.add(chunk)
    }

    /**
     * Start-namespace chunks use the same 24-byte layout as end-namespace chunks.
     */
    private fun parseStartNameSpace(chunkType: Int, it: ByteBuffer) {
        val chunkSize = it.int
        val lineNumber = it.int
        val unknown = it.int
        val name = it.int
        val unknown2 = it.int
        val chunk = StartNameSpaceChunk(
            chunkType,
            chunkSize,
            lineNumber,
            unknown,
            name,
            unknown2
        )
        xmlChunks.add(chunk)
    }

    /**
     * Reads eight header integers and then five per attribute; with 2 attributes the chunk
     * consumes 4 + 32 + 40 = 76 bytes.
     */
    private fun parseStartTag(chunkType: Int, it: ByteBuffer) {
        val chunkSize = it.int
        val lineNumber = it.int
        val unknown = it.int
        val name = it.int
        val unknown2 = it.int
        val unknown3 = it.int
        val attributeCount = it.int
        val unknown4 = it.int
        val attributes = ArrayList<Attribute>()
        // A zero or negative attributeCount reads no attributes; a count larger than the remaining
        // data makes getInt throw BufferUnderflowException.
        for (j in 0 until attributeCount) {
            // Kotlin evaluates arguments left to right, so the five reads follow the record's byte
            // order; the fourth keeps only its top byte with sign extension, e.g. 0x03000008 shr
            // 24 is 3.
            attributes.add(
                Attribute(
                    it.int,
                    it.int,
                    it.int,
                    it.int shr 24,
                    it.int
                )
            )
        }
        val chunk = StartTagChunk(
            chunkType,
            chunkSize,
            lineNumber,
            unknown,
            name,
            unknown2,
            unknown3,
            attributeCount,
            unknown4,
            attributes
        )
        xmlChunks.add(chunk)
    }

    /**
     * Reads six integers after the type, 28 bytes in all.
     */
    private fun parseText(chunkType: Int, it: ByteBuffer) {
        val chunkSize = it.int
        val lineNumber = it.int
        val unknown = it.int
        val name = it.int
        val unknown2 = it.int
        val unknown3 = it.int
        val chunk = TextChunk(
            chunkType,
            chunkSize,
            lineNumber,
            unknown,
            name,
            unknown2,
            unknown3
        )
        xmlChunks.add(chunk)
    }

    /**
     * Gives a label for the five handled type values and unknown_type for anything else.
     */
    private fun toChunkTypeText(key: Int): String {
        return when (key) {
            0x00100100 -> "CHUNK_TYPE_START_NAMESPACE"
            0x00100101 -> "CHUNK_TYPE_END_NAMESPACE"
            0x00100102 -> "CHUNK_TYPE_START_TAG"
            0x00100103 -> "CHUNK_TYPE_END_TAG"
            0x00100104 -> "CHUNK_TYPE_TEXT"
            else -> {
                "unknown_type"
            }
        }
    }

    override fun run(): Boolean {
        buffer.get()?.let {
            // Rewinding to startPosition makes each run begin at the same offset, wherever earlier
            // reads left the buffer.
            it.position(startPosition)
            // If 1 to 3 bytes remain, the next getInt throws BufferUnderflowException instead of
            // ending the loop.
            while (it.hasRemaining()) {
                val chunkType = it.int
                // An unmatched type consumes only its 4 bytes, and the next integer is then read
                // as a chunk type.
                when (chunkType) {
                    0x00100100 -> parseStartNameSpace(chunkType, it)
                    0x00100101 -> parseEndNameSpace(chunkType, it)
                    0x00100102 -> parseStartTag(chunkType, it)
                    0x00100103 -> parseEndTag(chunkType, it)
                    0x00100104 -> parseText(chunkType, it)
                }
            }
        }
        // Returns true even when the buffer has been collected and nothing was parsed.
        return true
    }

    private companion object {
        private const val TAG = "XmlContentChunkReader"
        private const val COUNT_24 = 24

    }
}
