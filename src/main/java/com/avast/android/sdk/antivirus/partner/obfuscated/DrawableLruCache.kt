/*
 * Bounded drawable cache keyed by string. When a new key arrives at capacity, it evicts the least
 * recently used entry and never stores a null drawable.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.graphics.drawable.Drawable

class DrawableLruCache(private var capacity: Int) {
    private val loadFactor: Float = 0.75f

    /**
     * The access-order flag moves each read or written key to the end, so the first key is the
     * least recently used.
     */
    private val cache = LinkedHashMap<String, Drawable>(capacity, loadFactor, true);

    /*
    * 根据包名获取缓存的图标，存在按规则更新位置
    * */
    fun get(packageName: String): Drawable? {
        return cache[packageName]
    }

    /*
    * 更新缓存，但是如果存储的内容为null，则不存储
    * */
    fun put(name: String, drawable: Drawable?) {
        drawable?.let {
            if (!cache.containsKey(name) && cache.size == capacity) {
                val iterator = cache.keys.iterator()
                iterator.next()
                iterator.remove()
            }
            cache[name] = it
        }
    }


}
