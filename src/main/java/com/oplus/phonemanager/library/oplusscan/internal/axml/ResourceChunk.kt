/*
 * Parsed resource-ID chunk: its type, its declared size and the IDs that were read.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

data class ResourceChunk(
    val chunkType: Int,
    val chunkSize: Int,
    val resourceIds: IntArray
)
