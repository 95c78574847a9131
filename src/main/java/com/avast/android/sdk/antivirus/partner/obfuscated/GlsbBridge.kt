/*
 * Read-only enabled flag, optional display texts and icon URL, plus a setter taking a nullable tap
 * callback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface GlsbBridge {
    val isEnabled: Boolean
    val primaryText: String?
    val secondaryText: String?
    val actionLabel: String?
    val iconUrl: String?
    fun setTapCallback(tapGlsb: ResultSupplier<String?>?)
}
