package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Rows of disk_fragment_record, one a day keyed by the day string.
 */
interface DiskFragmentDao {
    fun insertAll(vararg fragmentRecord: DiskFragmentEntity)

    fun deleteAll(vararg fragmentRecords: DiskFragmentEntity)

    fun updateAll(vararg records: DiskFragmentEntity)

    fun getAll(): List<DiskFragmentEntity>

    fun findByTimeKey(timeKey: String): DiskFragmentEntity?

    fun findAfterKey(timeKey: String): List<DiskFragmentEntity>?
}
