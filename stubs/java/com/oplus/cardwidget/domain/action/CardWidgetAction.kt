// Stand-in for the maker's card widget SDK: the commands the app gives its cards (new data, another layout).
package com.oplus.cardwidget.domain.action

import android.content.Context
import com.oplus.cardwidget.di.GlobalDIConfig
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.cardwidget.interfaceLayer.CardManager
import com.oplus.channel.client.utils.ClientDI

object CardWidgetAction {

    private fun cardManager(): CardManager {
        GlobalDIConfig.initialize()
        return ClientDI.injectSingle<CardManager>().value
    }

    /** Packs dataPack on the calling thread and keeps it as the card's data. */
    @JvmStatic
    fun postUpdateCommand(context: Context, dataPack: BaseDataPack, widgetCode: String): Boolean =
        cardManager().postUpdate(dataPack, widgetCode)

    @JvmStatic
    fun switchLayoutCommand(widgetCode: String, layoutName: String) {
        cardManager().switchLayout(widgetCode, layoutName)
    }
}
