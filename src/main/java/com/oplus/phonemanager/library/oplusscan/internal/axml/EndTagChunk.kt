/*
 * End-tag chunk: the shared header fields plus integer namespace and name references.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

class EndTagChunk(
    chunkType: Int,
    chunkSize: Int,
    lineNumber: Int,
    unknown: Int,
    val nameSpaceUri: Int,
    val name: Int
) : XmlContentBaseChunk(chunkType, chunkSize, lineNumber, unknown)
