/*
 * Reads and writes long and string values in the "utrace" SharedPreferences file, which is opened
 * lazily on first use. Every accessor returns a default or does nothing when the key is blank or
 * the file cannot be opened. Writes go through apply, so they complete asynchronously and report
 * no errors.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.SharedPreferences

object TracePreferences {
    private var preferences: SharedPreferences? = null

    @JvmStatic
    private fun getPreferences(context: Context): SharedPreferences? {
        // Uses double-checked locking so the file is opened only once, and only after
        // LogSanitizer.isAccessible allows it. While access is refused, each call checks again and
        // returns null.
        if (preferences == null && LogSanitizer.isAccessible(context)) {
            synchronized(this) {
                if (preferences == null) {
                    // Mode 0 is Context.MODE_PRIVATE.
                    preferences = context.getSharedPreferences("utrace", 0)
                }
            }
        }
        return preferences
    }

    @JvmStatic
    fun getLong(context: Context, key: String): Long {
        if (key.isBlank()) {
            return 0
        }
        val sp = getPreferences(context) ?: return 0
        return sp.getLong(key, 0)
    }

    @JvmStatic
    fun getString(context: Context, key: String): String? {
        if (key.isBlank()) {
            return null
        }
        // A blank key yields null, but an unopened file or a missing key yields an empty string,
        // so callers can tell these cases apart.
        val sp = getPreferences(context) ?: return ""
        return sp.getString(key, "") ?: ""
    }

    @JvmStatic
    fun putLong(context: Context, key: String, time: Long) {
        if (key.isBlank()) {
            return
        }
        val sp = getPreferences(context) ?: return
        val edit = sp.edit() ?: return
        edit.putLong(key, time)
        edit.apply()
    }

    @JvmStatic
    fun putString(context: Context, key: String, value: String) {
        if (key.isBlank()) {
            return
        }
        val sp = getPreferences(context) ?: return
        val edit = sp.edit() ?: return
        edit.putString(key, value)
        edit.apply()
    }

    @JvmStatic
    fun remove(context: Context, key: String) {
        if (key.isBlank()) {
            return
        }
        val sp = getPreferences(context) ?: return
        val edit = sp.edit() ?: return
        edit.remove(key)
        edit.apply()
    }
}
