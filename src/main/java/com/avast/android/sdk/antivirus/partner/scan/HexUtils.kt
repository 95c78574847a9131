/*
 * Renders each byte as two lowercase hex digits, so bytes 10 and -1 give "0aff".
 */
package com.avast.android.sdk.antivirus.partner.scan

fun ByteArray.toHex() =
    joinToString(separator = "") { byte -> String.format("%02x", byte) }
