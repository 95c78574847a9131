/*
 * Stores whether the SDK is enabled in a private preferences file that is opened on first use. If
 * the value was never set, it reads as true. apply() updates memory at once and writes to disk in
 * the background.
 */
package com.avast.android.sdk.antivirus.partner.scan

import android.content.Context
import android.content.SharedPreferences

class SettingsStorage(context: Context) {

    companion object {
        private const val FILENAME = "avsdk_partner_setting"
        private const val SDK_ENABLED_KEY = "sdk_enabled"
    }

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE)
    }

    fun setSdkEnabled(enabled: Boolean) {
        sharedPreferences.edit().putBoolean(SDK_ENABLED_KEY, enabled).apply()
    }

    @Synchronized
    fun isSdkEnabled(): Boolean = sharedPreferences.getBoolean(SDK_ENABLED_KEY, true)

}
