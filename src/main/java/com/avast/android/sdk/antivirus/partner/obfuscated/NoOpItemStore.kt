package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Every lookup finds nothing and every write is dropped, so callers always see an empty store.
 */
class NoOpItemStore: DayScheduleStore {
    override fun findByDay(day: String): MemoryOptimizeEntity? = null

    override fun insert(vararg item: MemoryOptimizeEntity?) { }

    override fun delete(vararg item: MemoryOptimizeEntity?) { }

    override fun getAll(): List<MemoryOptimizeEntity?> = emptyList()
}
