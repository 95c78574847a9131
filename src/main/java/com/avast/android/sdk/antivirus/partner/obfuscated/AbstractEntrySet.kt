/*
 * Set of map entries whose final contains and remove overrides forward to containsEntry and
 * removeEntry, the two hooks every subclass must implement.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V> : AbstractCountedSet<E>() {
    final override fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    final override fun remove(element: E): Boolean {
        return removeEntry(element)
    }

    abstract fun containsEntry(element: Map.Entry<K, V>): Boolean
    abstract fun removeEntry(element: Map.Entry<*, *>): Boolean
}
