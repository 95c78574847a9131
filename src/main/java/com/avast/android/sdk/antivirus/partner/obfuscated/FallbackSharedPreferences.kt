/*
 * Implements SharedPreferences over a concurrent in-memory map, so values last only as long as
 * this object does. Reads return the stored value when its type matches and the default otherwise.
 * Writes go through an Editor that buffers changes until commit or apply copies them in. Change
 * listeners are accepted but never called.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/** Preferences kept in memory only, for when the preferences file can't be opened. */
class FallbackSharedPreferences : SharedPreferences {

    /**
     * ConcurrentHashMap holds no null values, so at commit a null put becomes a removal.
     */
    private val values = ConcurrentHashMap<String, Any>()

    /**
     * Returns a copy, so changes to the result don't reach the store.
     */
    override fun getAll(): MutableMap<String, *> = HashMap(values)

    override fun getString(key: String, defValue: String?): String? = values[key] as? String ?: defValue

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        (values[key] as? Set<String>)?.toMutableSet() ?: defValues

    override fun getInt(key: String, defValue: Int): Int = values[key] as? Int ?: defValue

    override fun getLong(key: String, defValue: Long): Long = values[key] as? Long ?: defValue

    override fun getFloat(key: String, defValue: Float): Float = values[key] as? Float ?: defValue

    override fun getBoolean(key: String, defValue: Boolean): Boolean = values[key] as? Boolean ?: defValue

    override fun contains(key: String): Boolean = values.containsKey(key)

    override fun edit(): SharedPreferences.Editor = Editor()

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    }

    private inner class Editor : SharedPreferences.Editor {
        private val changes = HashMap<String, Any?>()
        private var clear = false

        private fun set(key: String, value: Any?) = apply { changes[key] = value }

        override fun putString(key: String, value: String?) = set(key, value)
        /**
         * Stores a copy of the set, so later edits to the caller's set don't change the stored
         * one.
         */
        override fun putStringSet(key: String, values: MutableSet<String>?) = set(key, values?.toSet())
        override fun putInt(key: String, value: Int) = set(key, value)
        override fun putLong(key: String, value: Long) = set(key, value)
        override fun putFloat(key: String, value: Float) = set(key, value)
        override fun putBoolean(key: String, value: Boolean) = set(key, value)
        override fun remove(key: String) = set(key, null)
        override fun clear() = apply { clear = true }

        /**
         * The clear flag is applied before the buffered changes, whatever order they were called
         * in: put a, then clear, then commit keeps a.
         */
        override fun commit(): Boolean {
            if (clear) values.clear()
            for ((key, value) in changes) {
                if (value == null) values.remove(key) else values[key] = value
            }
            // Resetting lets one editor be committed again without replaying old changes.
            changes.clear()
            clear = false
            return true
        }

        override fun apply() {
            commit()
        }
    }
}
