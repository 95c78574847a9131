/*
 * Header integers shared by XML content chunks such as TextChunk.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

open class XmlContentBaseChunk(
    val chunkType: Int,
    val chunkSize: Int,
    val lineNumber: Int,
    val unknown: Int
)
