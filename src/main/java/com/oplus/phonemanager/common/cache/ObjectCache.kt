/*
 * Keeps up to eight objects by name in memory, in an LRU cache created on first use.
 */
package com.oplus.phonemanager.common.cache

import android.util.LruCache

object ObjectCache {

    private val memCache by lazy {
        LruCache<String, Any>(8)
    }

    fun putObject(name: String, obj: Any?) {
        // Null clears the entry instead, because LruCache.put rejects null values.
        if (obj == null) {
            memCache.remove(name)
        } else {
            memCache.put(name, obj)
        }
    }

}
