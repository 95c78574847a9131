package com.avast.android.sdk.antivirus.partner.obfuscated

import android.provider.Settings
import com.oplus.phonemanager.common.BaseApplication

/**
 * Writes the system's secure settings where the OS wrapper API is not there.
 */
object SettingsSecureNative {

    @JvmStatic
    fun putString(name: String, value: String): Boolean =
        Settings.Secure.putString(BaseApplication.appContext.contentResolver, name, value)
}
