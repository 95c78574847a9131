package com.avast.android.sdk.antivirus.partner.obfuscated

/** Typed values stored under keys, each read with the default it falls back to. */
interface KeyValueStorage {
    fun getBoolean(key: String, def: Boolean): Boolean
    fun getInt(key: String, def: Int): Int
    fun getLong(key: String, def: Long): Long
    fun getString(key: String, def: String): String?
    fun setBoolean(key: String, value: Boolean)
    fun setInt(key: String, value: Int)
    fun setLong(key: String, value: Long)
    fun setString(key: String, value: String)
}
