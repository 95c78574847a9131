package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * An [ItemListState] holding [items] that is never active.
 */
class InactiveItemListState(override val items: ItemList) : ItemListState {
    /**
     * Always false, whatever items holds.
     */
    override val isActive: Boolean get() = false

    override fun toString(): String = super.toString()
}
