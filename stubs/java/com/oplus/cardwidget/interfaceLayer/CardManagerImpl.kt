// Stand-in for the maker's card widget SDK: keeps each card's packed data and layout; no card host is told here.
package com.oplus.cardwidget.interfaceLayer

import com.oplus.cardwidget.dataLayer.cache.CardCache
import com.oplus.cardwidget.dataLayer.cache.ParamCache
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.cardwidget.domain.pack.repository.PackRepository
import com.oplus.channel.client.utils.ClientDI

class CardManagerImpl : CardManager {
    private val packRepository: PackRepository by ClientDI.injectSingle()
    private val cardCache: CardCache by ClientDI.injectSingle()
    private val paramCache: ParamCache by ClientDI.injectSingle()

    override fun postUpdate(dataPack: BaseDataPack, widgetCode: String): Boolean {
        val data = packRepository.pack(dataPack) ?: return false
        cardCache.put(widgetCode, data.toString())
        return true
    }

    override fun switchLayout(widgetCode: String, layoutName: String) {
        paramCache.putLayoutName(widgetCode, layoutName)
    }

    override fun getCardData(widgetCode: String): String? = cardCache.get(widgetCode)

    override fun getLayoutName(widgetCode: String): String? = paramCache.getLayoutName(widgetCode)

    override fun removeCard(widgetCode: String) {
        cardCache.remove(widgetCode)
        paramCache.remove(widgetCode)
    }
}
