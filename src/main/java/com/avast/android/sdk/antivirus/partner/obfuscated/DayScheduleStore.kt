/*
 * Stores MemoryOptimizeEntity records keyed by a day string; insert and update accept any number
 * of records.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface DayScheduleStore {
    fun findByDay(day: String): MemoryOptimizeEntity?

    fun insert(vararg item: MemoryOptimizeEntity)

    fun update(vararg item: MemoryOptimizeEntity)

    fun getAll(): List<MemoryOptimizeEntity>
}
