package com.avast.android.sdk.antivirus.partner.obfuscated

import android.provider.Settings

/**
 * Writes the device's system settings for releases where the app cannot write them as itself
 * (before Android 13).
 */
object SystemSettingsWriter {

    @JvmStatic
    fun putLong(key: String, value: Long): Boolean =
        Settings.System.putLong(AppContext.context.contentResolver, key, value)
}
