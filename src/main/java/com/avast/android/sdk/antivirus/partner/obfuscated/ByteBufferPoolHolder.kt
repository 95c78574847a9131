/*
 * Holds one shared ByteBuffer pool, built on first access.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer

object ByteBufferPoolHolder {
    val bufferPool: ObjectPool<ByteBuffer> = ByteBufferPool(2048, 4098)
}
