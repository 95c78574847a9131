/*
 * A DayScheduleStore that keeps nothing: lookups find nothing, getAll is empty, and writes are
 * dropped.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class NoOpDayScheduleStore: DayScheduleStore {
    override fun findByDay(day: String): MemoryOptimizeEntity? = null

    override fun insert(vararg item: MemoryOptimizeEntity) { }

    override fun update(vararg item: MemoryOptimizeEntity) { }

    override fun getAll(): List<MemoryOptimizeEntity> = emptyList()
}
