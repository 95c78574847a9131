package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Discards every item, and get always returns null.
 */
class NoOpItemStore : ItemStore {

    override fun add(vararg item: StoreItem) {
        // Storing is not needed
    }

    override fun remove(vararg item: StoreItem) {
        // Storing is not needed
    }

    override fun get(key: String): StoreItem? {
        return null
    }
}
