// Stand-in for the maker's card widget SDK: updates the data and layout that cards show.
package com.oplus.cardwidget.interfaceLayer

import com.oplus.cardwidget.domain.pack.BaseDataPack

interface CardManager {
    /** Packs new data for the card; false when the pack gave nothing. */
    fun postUpdate(dataPack: BaseDataPack, widgetCode: String): Boolean

    fun switchLayout(widgetCode: String, layoutName: String)

    /** The card's data as last packed. */
    fun getCardData(widgetCode: String): String?

    fun getLayoutName(widgetCode: String): String?

    fun removeCard(widgetCode: String)
}
