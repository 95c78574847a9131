// Stand-in for the maker's card widget SDK: keeps card data in memory.
package com.oplus.cardwidget.dataLayer.cache

import java.util.concurrent.ConcurrentHashMap

class CardCacheImpl : CardCache {
    private val data = ConcurrentHashMap<String, String>()

    override fun put(widgetCode: String, data: String) {
        this.data[widgetCode] = data
    }

    override fun get(widgetCode: String): String? = data[widgetCode]

    override fun remove(widgetCode: String) {
        data.remove(widgetCode)
    }
}
