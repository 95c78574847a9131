// Stand-in for the maker's card widget SDK: reads a card's type and id out of its widget code ("<type>&<cardId>&<hostId>").
@file:JvmName("CardUtils")

package com.oplus.cardwidget.util

private fun part(widgetCode: String, index: Int): Int =
    widgetCode.split("&").getOrNull(index)?.toIntOrNull() ?: -1

/** The card type, or -1 when widgetCode has none. */
fun getCardType(widgetCode: String): Int = part(widgetCode, 0)

@JvmName("cardTypeOf")
fun String.getCardType(): Int = getCardType(this)

/** The card id, or -1 when widgetCode has none. */
fun getCardId(widgetCode: String): Int = part(widgetCode, 1)
