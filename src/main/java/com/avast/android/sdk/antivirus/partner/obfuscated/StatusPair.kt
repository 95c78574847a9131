/*
 * Holds a status item and its result, printed on two labelled lines.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class StatusPair(val statusItem: String, val statusResult: String) {
    companion object {
    }

    override fun toString(): String {
        return "statusItem:$statusItem\nstatusResult:$statusResult"
    }
}
