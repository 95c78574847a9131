/*
 * Implements DiskFragmentDao with no storage: lookups find nothing, getAll is empty, and inserts,
 * updates and deletes are ignored.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class EmptyDayStore : DiskFragmentDao {
    override fun findByTimeKey(timeKey: String): DiskFragmentEntity? = null

    /**
     * Returns null rather than an empty list, so callers must handle null.
     */
    override fun findAfterKey(timeKey: String): List<DiskFragmentEntity>? = null

    override fun getAll(): List<DiskFragmentEntity> = emptyList()

    override fun insertAll(vararg fragmentRecord: DiskFragmentEntity) {}

    override fun updateAll(vararg records: DiskFragmentEntity) {}

    override fun deleteAll(vararg fragmentRecords: DiskFragmentEntity) {}
}
