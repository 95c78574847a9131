/*
 * Read-only view of named headers where each name holds a list of values. The default members
 * forEachHeader and get are built on entries and getValues.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Headers {

    public fun getValues(name: String): List<String>?

    public fun forEachHeader(body: (String, List<String>) -> Unit) {
        // Splits each entry into its name and value list.
        entries().forEach { (key, values) -> body(key, values) }
    }

    public val hasContent: Boolean

    public fun isEmpty(): Boolean

    public fun names(): Set<String>

    // Returns the first value stored for the name, if any.
    public operator fun get(name: String): String? = getValues(name)?.firstOrNull()

    public fun entries(): Set<Map.Entry<String, List<String>>>
}
