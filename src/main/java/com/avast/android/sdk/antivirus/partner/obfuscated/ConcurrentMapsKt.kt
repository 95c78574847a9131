/*
 * Creates a ConcurrentHashMap presized to the given capacity, typed as MutableMap.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.ConcurrentHashMap

fun <K, V> newConcurrentMap(initialCapacity: Int): MutableMap<K, V> {
    return ConcurrentHashMap(initialCapacity)
}
