/*
 * Reads and writes typed key-value pairs in SharedPreferences, where subclasses supply the
 * instance through getPreferences. The first call to getValue, contains or putValue fetches that
 * instance and caches it, so later calls reuse it whatever context they pass. putValue picks the
 * setter from the value's runtime type, then commits at once or applies in the background.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.SharedPreferences

abstract class CachedPreferenceStore {

    private var prefs: SharedPreferences? = null

    abstract fun getPreferences(context: Context): SharedPreferences

    fun <T> getValue(context: Context, key: String, defaultValue: T): T {
        var preferences = prefs
        if (preferences == null) {
            preferences = getPreferences(context)
            prefs = preferences
        }

        // Only Int, String, Boolean, Long and Float defaults cause a read; any other default,
        // including null, is returned as is.
        val result: Any? = when (defaultValue) {
            is Int -> preferences.getInt(key, defaultValue)
            is String -> preferences.getString(key, defaultValue)
            is Boolean -> preferences.getBoolean(key, defaultValue)
            is Long -> preferences.getLong(key, defaultValue)
            is Float -> preferences.getFloat(key, defaultValue)
            else -> return defaultValue
        }

        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    fun contains(context: Context, key: String): Boolean {
        var preferences = prefs
        if (preferences == null) {
            preferences = getPreferences(context)
            prefs = preferences
        }
        return preferences.contains(key)
    }

    fun put(context: Context?, key: String, value: Any) {
        putValue(context, key, value, false)
    }

    fun putValue(context: Context?, key: String, value: Any, sync: Boolean) {
        // A null context makes the write a silent no-op, even when preferences are already cached.
        if (context == null) {
            return
        }

        var preferences = prefs
        if (preferences == null) {
            preferences = getPreferences(context)
            prefs = preferences
        }

        val editor = preferences.edit()
        // Values of other types are stored as their toString text, so reading them back needs a
        // String default.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }

        if (sync) {
            editor.commit()
        } else {
            editor.apply()
        }
    }
}
