// Stand-in for the maker's card widget SDK: the layout each card shows, by widget code.
package com.oplus.cardwidget.dataLayer.cache

interface ParamCache {
    fun putLayoutName(widgetCode: String, layoutName: String)

    fun getLayoutName(widgetCode: String): String?

    fun remove(widgetCode: String)
}
