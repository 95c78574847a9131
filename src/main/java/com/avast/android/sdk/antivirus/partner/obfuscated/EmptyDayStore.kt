package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Reads find nothing and writes are dropped. Single-day lookups give null, not an empty list.
 */
class EmptyDayStore : DayStore {
    override fun findByDay(day: String): DayFragment? = null

    override fun getAllByDay(day: String): List<DayFragment>? = null

    override fun getAll(): List<DayFragment> = emptyList()

    override fun add(vararg fragments: DayFragment) {}

    override fun update(vararg fragments: DayFragment) {}

    override fun remove(vararg fragments: DayFragment) {}
}
