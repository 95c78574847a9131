package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/** The DCC SDK's booleans, kept in the shared preferences file of the given name. */
class DccPreferenceStore(context: Context, name: String) {
    private val prefs = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
