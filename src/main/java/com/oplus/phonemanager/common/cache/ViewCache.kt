/*
 * Keeps up to eight views by name in memory; taking a view removes it.
 */
package com.oplus.phonemanager.common.cache

import android.util.LruCache
import android.view.View

object ViewCache {

    private val cache by lazy {
        LruCache<String, View>(8)
    }

    fun putView(name: String, view: View?) {
        cache.put(name, view)
    }

    fun takeView(name: String): View? {
        // Returns null when the name is absent, was evicted, or was already taken.
        return cache.remove(name)
    }

}
