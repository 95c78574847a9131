/*
 * Applies a possibly null JSON configuration with an optional version.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import org.json.JSONObject

interface ConfigApplier {
    fun applyConfig(context: Context, configJson: JSONObject?, version: Long?)
}
