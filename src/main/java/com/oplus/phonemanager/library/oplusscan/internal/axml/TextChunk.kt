/*
 * Carries a text chunk's header fields plus three further integers read by XmlContentChunkReader.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

class TextChunk(
    chunkType: Int,
    chunkSize: Int,
    lineNumber: Int,
    unknown: Int,
    val name: Int,
    val unknown2: Int,
    val unknown3: Int) : XmlContentBaseChunk(chunkType, chunkSize, lineNumber, unknown)
