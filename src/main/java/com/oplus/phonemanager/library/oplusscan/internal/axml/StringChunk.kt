/*
 * Holds one parsed string-pool chunk: its seven header integers, its string and style offset
 * tables, and the pool entries.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

data class StringChunk(
    val chunkType: Int,
    val chunkSize: Int,
    val stringCount: Int,
    val styleCount: Int,
    val unknown: Int,
    val stringPoolOffset: Int,
    val stylePoolOffset: Int,
    val stringOffsets: IntArray,
    val styleOffsets: IntArray,
    val stringPool: Array<String>,
    val stylePool: Array<String>
)
