/*
 * Keeps a shared pool of up to 128 reusable byte arrays, each 4096 bytes long.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.pool.DefaultPool

private val BYTE_ARRAY_POOL = object : DefaultPool<ByteArray>(128) {
    protected override fun produceInstance(): ByteArray {
        return ByteArray(4096)
    }
}

/**
 * Exposes the pool so callers can borrow and recycle arrays instead of allocating new ones.
 */
val bytePool: InstancePool<ByteArray>
    get() = BYTE_ARRAY_POOL
