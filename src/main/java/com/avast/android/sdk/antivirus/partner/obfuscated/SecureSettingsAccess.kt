package com.avast.android.sdk.antivirus.partner.obfuscated

import android.provider.Settings

/**
 * Reads and writes the device's secure settings for releases where the app cannot reach them as
 * itself (before Android 13 or 14).
 */
object SecureSettingsAccess {

    @JvmStatic
    fun getInt(key: String, def: Int): Int =
        Settings.Secure.getInt(AppContext.context.contentResolver, key, def)

    @JvmStatic
    fun putInt(key: String, value: Int): Boolean =
        Settings.Secure.putInt(AppContext.context.contentResolver, key, value)
}
