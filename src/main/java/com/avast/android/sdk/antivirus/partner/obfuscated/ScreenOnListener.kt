package com.avast.android.sdk.antivirus.partner.obfuscated

/** Told by the screen monitor when the screen turns on or off. */
fun interface ScreenOnListener {
    fun onScreenChanged(screenOn: Boolean)
}
