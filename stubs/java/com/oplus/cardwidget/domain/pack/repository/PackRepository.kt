// Stand-in for the maker's card widget SDK: turns a data pack into the card's data.
package com.oplus.cardwidget.domain.pack.repository

import com.oplus.cardwidget.domain.pack.BaseDataPack
import org.json.JSONObject

interface PackRepository {
    /** The data the pack writes, or null when it packs nothing. */
    fun pack(dataPack: BaseDataPack): JSONObject?
}
