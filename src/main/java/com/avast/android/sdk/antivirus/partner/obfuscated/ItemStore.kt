package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * add and update take any number of entities, including none.
 */
interface ItemStore {

    fun update(vararg item: StorageCardDataEntity)

    fun get(key: String): StorageCardDataEntity?

    fun add(vararg item: StorageCardDataEntity)
}
