// Stand-in for the maker's card widget SDK: packs data through a coder from the card factory.
package com.oplus.cardwidget.domain.pack.repository

import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.cardwidget.interfaceLayer.CardFactory
import com.oplus.channel.client.utils.ClientDI
import com.oplus.smartenginehelper.dsl.DSLCoder
import org.json.JSONObject

class PackRepositoryImpl : PackRepository {
    override fun pack(dataPack: BaseDataPack): JSONObject? {
        val coder = ClientDI.injectFactory<CardFactory>()?.createCoder() ?: DSLCoder()
        return if (dataPack.onPack(coder)) coder.toJson() else null
    }
}
