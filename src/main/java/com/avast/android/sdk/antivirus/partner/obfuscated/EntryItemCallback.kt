package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * An entry of the entry grid that follows the grid: its scrolling, the page shown, dismissed and
 * paused, the top tips card over it dismissed, ignored or removed, and the page destroyed.
 */
interface EntryItemCallback : EntryCallback {
    fun onShown() {}

    fun onDismiss() {}

    fun onPause() {}

    fun onCardDismissed() {}

    fun onCardIgnored() {}

    fun onCardRemoved() {}

    fun onDestroy() {}
}
