/*
 * Factory that returns a ConcurrentKeyedCache when concurrent is true and a MemoryCache otherwise,
 * both typed as KeyedCache.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object TaskExecutors {
    @JvmStatic
    fun create(concurrent: Boolean): KeyedCache = if (concurrent) ConcurrentKeyedCache() else MemoryCache()
}
