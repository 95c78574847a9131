/*
 * Implements the AttributeContainer operations over a map that the subclass supplies, so a
 * subclass only chooses the storage. Every member except getOrFail is final and goes straight to
 * that map, and getOrFail defers to the interface default.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal abstract class AbstractAttributes : AttributeContainer {
    protected abstract val storage: MutableMap<TypedKey<*>, Any>
    final override fun contains(key: TypedKey<*>): Boolean {
        return storage.containsKey(key)
    }

    final override fun <T : Any> getOrNull(key: TypedKey<T>): T? {
        // The cast is unchecked and lines up only because put stores a T under a TypedKey<T>.
        return storage[key] as T?
    }

    override fun <T : Any> getOrFail(key: TypedKey<T>): T {
        return super.getOrFail(key)
    }

    final override fun <T : Any> put(key: TypedKey<T>, value: T) {
        storage.put(key, value)
    }

    final override fun <T : Any> remove(key: TypedKey<T>) {
        storage.remove(key)
    }

    final override fun keys(): List<TypedKey<*>> {
        // toList returns a new list, so later puts or removes don't change what callers already
        // hold.
        return storage.keys.toList()
    }
}
