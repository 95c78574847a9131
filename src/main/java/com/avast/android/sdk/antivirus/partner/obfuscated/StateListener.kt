/*
 * Declares three no-argument callbacks for an implementer to receive.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface StateListener {
    fun onStart()

    fun onResume()

    fun onStop()
}
