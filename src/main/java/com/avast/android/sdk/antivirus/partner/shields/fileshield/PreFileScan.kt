/*
 * Pairs a file path with scan flags; EMPTY holds placeholder values.
 */
package com.avast.android.sdk.antivirus.partner.shields.fileshield

data class PreFileScan(
    val fileToScan: String,
    val flags: Long
) {
    companion object {
        internal val EMPTY = PreFileScan("", 0)
    }
}
