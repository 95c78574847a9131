// Stand-in for the maker's card widget SDK: makes the coder a card's data is written into.
package com.oplus.cardwidget.interfaceLayer

import com.oplus.smartenginehelper.dsl.DSLCoder

interface CardFactory {
    fun createCoder(): DSLCoder
}
