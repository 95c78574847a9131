/*
 * Declares a reader that may return a null BufferChunk and discards counts.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface BufferReader {
    fun prepareRead(atLeast: Int): BufferChunk?
    fun discard(n: Int): Int
}
