package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Bundle

/**
 * Told each config bundle that the host's dynamic config hands the analytics client.
 */
interface ConfigChangeListener {
    fun onConfigChanged(configBundle: Bundle)
}
