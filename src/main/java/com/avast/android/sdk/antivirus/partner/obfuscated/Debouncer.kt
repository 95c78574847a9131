/*
 * Shared gate that rejects calls within 600 ms of the last accepted one, and rejected calls do not
 * restart the window.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.math.abs

object Debouncer {

    private var lastCallTime = 0L

    @JvmStatic
    fun isDebounced(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (abs(currentTime - lastCallTime) < 600) {
            return true
        }
        lastCallTime = currentTime
        return false
    }
}
