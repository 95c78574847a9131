/*
 * Holds one shared ChunkBuffer pool, a DefaultChunkBufferPool built on first access.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object PoolHolder {
    val pool: ObjectPool<ChunkBuffer> = DefaultChunkBufferPool()
}
