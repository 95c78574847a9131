package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * add and remove take any number of entities, including none.
 */
interface ItemStore {

    fun remove(vararg item: StorageCardDataEntity)

    fun get(key: String): StorageCardDataEntity

    fun add(vararg item: StorageCardDataEntity)
}
