/*
 * Holds header names mapped to lists of values, copied at construction, and can match names
 * regardless of case. get returns the first value for a name, or null when the name is absent or
 * its list is empty. Equality and hashing take both the entries and the case mode into account.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

open class StringValuesMap(
    private val caseInsensitiveName: Boolean,
    values: Map<String, List<String>>,
) : Headers {

    private val values: Map<String, List<String>>

    init {
        // Each list is copied into a new ArrayList, so later edits to the caller's lists don't
        // show up here. With caseInsensitiveName set, createCaseInsensitiveMap decides how names
        // match.
        val content: MutableMap<String, List<String>> =
            if (caseInsensitiveName) createCaseInsensitiveMap() else LinkedHashMap()
        for ((key, value) in values) {
            content[key] = ArrayList(value)
        }
        this.values = content
    }

    override fun getValues(name: String): List<String>? = valuesOf(name)

    /**
     * Returns the case flag, not whether any entries exist. equals relies on it to tell the two
     * modes apart.
     */
    final override fun hasContent(): Boolean = caseInsensitiveName

    override fun entries(): Set<Map.Entry<String, List<String>>> =
        ReadOnlyViews.unmodifiable(values.entries)

    override fun names(): Set<String> = ReadOnlyViews.unmodifiable(values.keys)

    override fun isEmpty(): Boolean = values.isEmpty()

    override fun forEachHeader(body: (name: String, values: List<String>) -> Unit) {
        for ((key, value) in values) body(key, value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Headers) return false

        // Maps built with different case modes are never equal, even when their entries match.
        if (caseInsensitiveName != other.hasContent()) return false

        return entriesEqual(entries(), other.entries())
    }

    /**
     * The case flag seeds the hash, so equal entries in different modes usually hash differently.
     */
    override fun hashCode(): Int = entriesHashCode(entries(), 31 * caseInsensitiveName.hashCode())

    override fun get(name: String): String? = valuesOf(name)?.firstOrNull()

    private fun valuesOf(name: String) = values[name]
}
