package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Whether a main page holds the card feature: [acquire] when it comes to the front, [release]
 * when it is destroyed.
 */
object CardFeatureGate {

    @Volatile
    @JvmStatic
    var isHeld = false
        private set

    @JvmStatic
    fun acquire() {
        isHeld = true
    }

    @JvmStatic
    fun release() {
        isHeld = false
    }
}
