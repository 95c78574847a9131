package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Rows of touch_response_record, one a day keyed by the day string.
 */
interface TouchDataDao {
    fun insert(vararg item: TouchResponseEntity)

    fun update(vararg item: TouchResponseEntity)

    fun delete(vararg item: TouchResponseEntity)

    fun getAfter(day: String): List<TouchResponseEntity>?

    fun getByDay(day: String): TouchResponseEntity?

    fun getAll(): List<TouchResponseEntity>
}
