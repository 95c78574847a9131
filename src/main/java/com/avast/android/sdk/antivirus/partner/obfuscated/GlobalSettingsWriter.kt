package com.avast.android.sdk.antivirus.partner.obfuscated

import android.provider.Settings

/**
 * Writes the device's global settings for releases where the app cannot write them as itself
 * (before Android 13).
 */
object GlobalSettingsWriter {

    @JvmStatic
    fun putInt(key: String, value: Int): Boolean =
        Settings.Global.putInt(AppContext.context.contentResolver, key, value)
}
