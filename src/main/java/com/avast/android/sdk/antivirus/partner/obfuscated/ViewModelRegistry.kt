/*
 * Keeps ScopedViewModel instances by string key and owns their teardown: a model that is replaced
 * by put or dropped by clear has clear2() called on it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

open class ViewModelRegistry {

    // LinkedHashMap to keep the order of added keys
    private val viewModels = mutableMapOf<String, ScopedViewModel>()

    fun clear() {
        viewModels.values.forEach { it.clear2() }
        viewModels.clear()
    }

    operator fun get(key: String): ScopedViewModel? = viewModels[key]

    /**
     * Returns a copy, so callers can iterate it while put or clear change the map; the HashSet
     * does not keep the map's insertion order.
     */
    fun getKeys(): Set<String> = HashSet(viewModels.keys)

    fun put(key: String, viewModel: ScopedViewModel) {
        // put returns the previous value for the key, and that value is cleared. Putting the same
        // instance twice under one key therefore calls clear2() on the model that stays stored.
        viewModels.put(key, viewModel)?.clear2()
    }
}
