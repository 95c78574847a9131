/*
 * Keeps up to eight drawables by name in memory, in an LRU cache created on first use.
 */
package com.oplus.phonemanager.common.cache

import android.graphics.drawable.Drawable
import android.util.LruCache

object ImageCache {

    private val memDrawableCache by lazy {
        LruCache<String, Drawable>(8)
    }

    fun takeDrawable(name: String): Drawable? {
        // Removing while returning means a second call for the same name returns null.
        return memDrawableCache.remove(name)
    }

}
