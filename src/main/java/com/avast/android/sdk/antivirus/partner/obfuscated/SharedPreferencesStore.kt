/*
 * Key-value storage over a private SharedPreferences file. Reads go straight to the preferences,
 * and writes go through one shared editor and are applied asynchronously.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesStore(context: Context, fileName: String) : KeyValueStorage {

    /**
     * If opening the file throws an Exception, the error is logged at debug level and
     * FallbackSharedPreferences is used, so that exception does not escape the constructor.
     */
    private val prefs: SharedPreferences = try {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    } catch (e: Exception) {
        LogHelper.getLogger().debug("SharePreferenceImpl", e.toString())
        FallbackSharedPreferences()
    }
    /**
     * Created once and reused by every setter, and each put is followed by apply, which updates
     * memory at once and writes to disk in the background.
     */
    private val editor = prefs.edit()

    override fun getBoolean(key: String, def: Boolean): Boolean {
        return prefs.getBoolean(key, def)
    }

    override fun getInt(key: String, def: Int): Int {
        return prefs.getInt(key, def)
    }

    override fun getLong(key: String, def: Long): Long {
        return prefs.getLong(key, def)
    }

    /**
     * The result is nullable, matching SharedPreferences.getString.
     */
    override fun getString(key: String, def: String): String? {
        return prefs.getString(key, def)
    }

    override fun setBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    override fun setInt(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    override fun setLong(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    override fun setString(key: String, value: String) {
        editor.putString(key, value).apply()
    }

    companion object

}
