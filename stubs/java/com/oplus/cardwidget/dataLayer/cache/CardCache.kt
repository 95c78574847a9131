// Stand-in for the maker's card widget SDK: the last data of each card, by widget code.
package com.oplus.cardwidget.dataLayer.cache

interface CardCache {
    fun put(widgetCode: String, data: String)

    fun get(widgetCode: String): String?

    fun remove(widgetCode: String)
}
