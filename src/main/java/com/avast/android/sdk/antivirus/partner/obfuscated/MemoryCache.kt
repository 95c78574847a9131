/*
 * Attribute store backed by a plain HashMap; getOrCompute returns the stored value or computes and
 * stores a new one.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class MemoryCache : AbstractAttributes() {
    private val cache = HashMap<TypedKey<*>, Any?>()

    override fun getStorage(): MutableMap<TypedKey<*>, Any?> = cache

    @Suppress("UNCHECKED_CAST")
    override fun <T> getOrCompute(key: TypedKey<T>, block: () -> T): T {
        // A stored null counts as missing, so a block that returns null runs again on every call.
        val existingValue = getStorage()[key] as T?
        if (existingValue != null) return existingValue

        val value = block()
        val existingValueAfterComputation = getStorage().put(key, value) as T?
        return existingValueAfterComputation ?: value
    }
}
