/*
 * Wraps Bundle getters in runCatching. If reading a key throws, numeric getters return their
 * default (0 unless given) and the array, list and string getters return null, instead of passing
 * the exception on.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Bundle

fun Bundle.getIntSafely(key: String?, defaultValue: Int = 0) : Int = runCatching {
    getInt(key, defaultValue)
}.getOrDefault(defaultValue)

fun Bundle.getLongArraySafely(key: String?) : LongArray? = runCatching {
    getLongArray(key)
}.getOrNull()

fun Bundle.getLongSafely(key: String?, defaultValue: Long = 0) : Long = runCatching {
    getLong(key, defaultValue)
}.getOrDefault(defaultValue)

fun Bundle.getStringArrayListSafely(key: String?) : java.util.ArrayList<String>? = runCatching {
    getStringArrayList(key)
}.getOrNull()

fun Bundle.getStringSafely(key: String?) : String? = runCatching {
    getString(key)
}.getOrNull()
