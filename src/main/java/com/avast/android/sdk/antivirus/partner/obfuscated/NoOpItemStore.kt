package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Discards every item, and get always returns null.
 */
class NoOpItemStore : ItemStore {

    override fun add(vararg item: StorageCardDataEntity) {
        // Storing is not needed
    }

    override fun update(vararg item: StorageCardDataEntity) {
        // Storing is not needed
    }

    override fun get(key: String): StorageCardDataEntity? {
        return null
    }
}
