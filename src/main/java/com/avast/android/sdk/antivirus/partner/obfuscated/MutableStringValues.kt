/*
 * Contract for a mutable multimap from names to lists of string values. Values can be added one at
 * a time or merged in from StringValues, and set replaces a name's values. The contents can be
 * read back per name, as names or as entries.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface MutableStringValues {
    public fun append(name: String, value: String)

    public fun appendAll(stringValues: StringValues)

    public fun getAll(name: String): List<String>?

    public fun set(name: String, values: Iterable<String?>)

    public fun clear()

    public operator fun contains(name: String): Boolean

    public fun entries(): Set<Map.Entry<String, List<String>>>

    public fun isCaseInsensitive(): Boolean

    public fun isEmpty(): Boolean

    public fun names(): Set<String>
}
