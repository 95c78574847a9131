/*
 * Callback that lets a card's owner react when the user clicks or closes the card.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface OnCardClickListener {
    fun onCardClick()
    fun onCardClose()
}
