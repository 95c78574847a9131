/*
 * Single-method callback told whether the screen turned on or off, so it can be written as a
 * lambda.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun interface ScreenStateListener {
    fun onScreenStateChanged(isScreenOn: Boolean)
}
