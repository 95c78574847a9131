/*
 * Namespace-start chunk: the shared chunk header fields plus integer prefix and uri references.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

class StartNameSpaceChunk(
    chunkType: Int,
    chunkSize: Int,
    lineNumber: Int,
    unknown: Int,
    val prefix: Int,
    val uri: Int
) :
    XmlContentBaseChunk(chunkType, chunkSize, lineNumber, unknown)
