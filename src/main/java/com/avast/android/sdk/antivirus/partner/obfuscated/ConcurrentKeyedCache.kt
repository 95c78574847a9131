package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.ConcurrentHashMap

/**
 * Thread-safe attribute store backed by a [ConcurrentHashMap].
 */
internal class ConcurrentKeyedCache : AbstractAttributes() {
    
    private val store: ConcurrentHashMap<AttributeKey<*>, Any?> = ConcurrentHashMap<AttributeKey<*>, Any?>()

    /**
     * Under contention the block may run in several threads. Only the first stored result is
     * returned to every caller.
     */
    override fun <T : Any> getOrCreate(key: AttributeKey<T>, block: ResultSupplier<T>): T {
        // The fast path skips the block when a value already exists.
        val existing = this.getStorage().get(key)
        if (existing != null) {
            @Suppress("UNCHECKED_CAST")
            return existing as T
        }
        val created = block.invoke()
        // another thread may have stored a value meanwhile; that one wins
        val previous = this.getStorage().putIfAbsent(key, created)
        @Suppress("UNCHECKED_CAST")
        return if (previous != null) previous as T else created
    }

    override fun getStorage() = this.store
  
}
