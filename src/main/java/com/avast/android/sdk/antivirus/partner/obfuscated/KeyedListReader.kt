/*
 * Looks up lists by string key, and forKey returns a reader scoped to one key.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface KeyedListReader<out T> {
    operator fun get(key: String): List<T>
    fun forKey(key: String): KeyedListReader<T>
}
