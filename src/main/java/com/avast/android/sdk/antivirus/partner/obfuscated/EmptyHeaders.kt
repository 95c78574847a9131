/*
 * Singleton header set with no entries. getAll returns null for any name, entries and names are
 * empty sets, and lookups are flagged as case-insensitive.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object EmptyHeaders : DayDefaults {
    override val isCaseInsensitive: Boolean
        get() = true

    override fun getAll(name: String): List<String>? = null

    override fun entries(): Set<Map.Entry<String, List<String>>> = emptySet()

    override fun names(): Set<String> = emptySet()

    override fun toString(): String {
        // With no entries this always prints as "Headers []".
        return "Headers ${entries()}"
    }
}
