// Stand-in for the maker's card widget SDK: makes a new, empty coder each time.
package com.oplus.cardwidget.interfaceLayer

import com.oplus.smartenginehelper.dsl.DSLCoder

class CardFactoryImpl : CardFactory {
    override fun createCoder(): DSLCoder = DSLCoder()
}
