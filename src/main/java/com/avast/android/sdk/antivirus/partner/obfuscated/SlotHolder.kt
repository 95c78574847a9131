package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Element that keeps a reference to its current [SlotItem] and its position.
 */
interface SlotHolder {
  /**
   * Null when no slot is held; setCurrent(null) clears it.
   */
  fun getCurrent(): SlotItem<*>?

  fun setCurrent(slot: SlotItem<*>?)

  fun getPosition(): Int

  fun setPosition(position: Int)
}
