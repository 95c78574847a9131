package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class ImmutableMapHolder<K : Any, V> {
    companion object {
        /**
         * Bound to the field named current, so renaming that field fails at class initialisation.
         */
        private val currentUpdater =
            AtomicReferenceFieldUpdater.newUpdater<ImmutableMapHolder<*, *>, Any?>(
                ImmutableMapHolder::class.java, Any::class.java, "current"
            )
    }

    // Held as Any? so that the field type matches the updater's Object field type
    @Volatile
    private var current: Any? = emptyMap<K, V>()

    /**
     * Lock-free read. A missing key gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun get(key: K): V? = (current as Map<K, V>)[key]
}
