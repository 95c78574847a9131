/*
 * Receives trace events: labels, method start and end events each carrying a name and an integer
 * cookie, plus clear and an enabled query.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface TraceCallback {
    fun onLabel(label: String)
    fun onMethodStart(methodName: String, cookie: Int)
    fun onMethodEnd(methodName: String, cookie: Int)
    fun clear()
    fun isEnabled(): Boolean
}
