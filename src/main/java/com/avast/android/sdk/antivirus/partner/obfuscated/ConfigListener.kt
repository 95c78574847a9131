/*
 * Callback that receives a configuration as a raw string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ConfigListener {
    fun onConfigReceived(config: String)
}
