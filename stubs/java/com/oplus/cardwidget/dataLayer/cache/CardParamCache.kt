// Stand-in for the maker's card widget SDK: keeps card layouts in memory.
package com.oplus.cardwidget.dataLayer.cache

import java.util.concurrent.ConcurrentHashMap

class CardParamCache : ParamCache {
    private val layouts = ConcurrentHashMap<String, String>()

    override fun putLayoutName(widgetCode: String, layoutName: String) {
        layouts[widgetCode] = layoutName
    }

    override fun getLayoutName(widgetCode: String): String? = layouts[widgetCode]

    override fun remove(widgetCode: String) {
        layouts.remove(widgetCode)
    }
}
