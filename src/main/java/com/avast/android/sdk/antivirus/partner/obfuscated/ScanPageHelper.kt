package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * What the boost page resets when it closes. No part of the app in this tree keeps state for the
 * page between two of its scans, so reset has nothing to clear.
 */
object ScanPageHelper {
    @JvmStatic
    fun reset() {
    }
}
