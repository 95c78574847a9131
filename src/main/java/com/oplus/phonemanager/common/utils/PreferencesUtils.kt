package com.oplus.phonemanager.common.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's small preference values, each in a named preferences file (the app's default one unless named). */
object PreferencesUtils {

    private fun preferences(context: Context, name: String?): SharedPreferences =
        context.getSharedPreferences(name ?: "${context.packageName}_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    @JvmOverloads
    fun getString(context: Context, name: String? = null, key: String, defValue: String? = null): String? =
        preferences(context, name).getString(key, defValue)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(context: Context, name: String? = null, key: String, defValue: Boolean = false): Boolean =
        preferences(context, name).getBoolean(key, defValue)

    @JvmStatic
    @JvmOverloads
    fun getLong(context: Context, name: String? = null, key: String, defValue: Long = 0L): Long =
        preferences(context, name).getLong(key, defValue)

    /** Stores value under key (a string, boolean, int, long or float; null removes the key). */
    @JvmStatic
    @JvmOverloads
    fun putValue(context: Context, name: String? = null, key: String, value: Any?) {
        val editor = preferences(context, name).edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
