package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A scan callback that is also told the type of the scan it follows.
 */
interface TypedScanCallback : VirusScanCallback {
    fun onScanType(type: Int)
}
