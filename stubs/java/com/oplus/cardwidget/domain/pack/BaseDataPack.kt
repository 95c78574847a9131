// Stand-in for the maker's card widget SDK: the base of what fills a card's data.
package com.oplus.cardwidget.domain.pack

import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class BaseDataPack {
    /** Writes the card's data into coder; false when there is nothing to show. */
    abstract fun onPack(coder: DSLCoder): Boolean
}
