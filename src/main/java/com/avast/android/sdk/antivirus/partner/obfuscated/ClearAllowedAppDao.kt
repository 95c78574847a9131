package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Storage access for ClearAllowedAppEntity entries: read all, insert one or many, and delete by id.
 */
interface ClearAllowedAppDao {
    fun getAll(): List<ClearAllowedAppEntity>
    fun insert(app: ClearAllowedAppEntity)
    fun insertAll(app: Collection<ClearAllowedAppEntity>)
    fun deleteByIds(idList: List<Int>)
}
