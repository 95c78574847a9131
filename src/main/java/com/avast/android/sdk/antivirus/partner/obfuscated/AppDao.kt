package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Storage access for AllowedApp2 entries: read all, insert one or many, and delete by id.
 */
interface AppDao {
    fun getAll(): List<AllowedApp2>
    fun insert(app: AllowedApp2)
    fun insertAll(app: Collection<AllowedApp2>)
    fun deleteByIds(idList: List<Int>)
}
