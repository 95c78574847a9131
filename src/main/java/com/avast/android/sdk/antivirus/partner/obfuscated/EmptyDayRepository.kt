/*
 * TouchDataDao that stores nothing: insert, update and delete are ignored, getAfter and getByDay
 * return null, and getAll returns an empty list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class EmptyDayRepository : TouchDataDao {
    override fun insert(vararg item: TouchResponseEntity) {
    }

    override fun update(vararg item: TouchResponseEntity) {
    }

    override fun delete(vararg item: TouchResponseEntity) {
    }

    override fun getAfter(day: String): List<TouchResponseEntity>? {
        return null
    }

    override fun getByDay(day: String): TouchResponseEntity? {
        return null
    }

    override fun getAll(): List<TouchResponseEntity> {
        return emptyList()
    }
}
