/*
 * Copies header entries between builders, flattens headers into name-value pairs, and compares or
 * hashes entry sets.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun MutableStringValues.appendAll(builder: MutableStringValues): MutableStringValues {
   builder.entries().forEach { this.appendAll(it.key, it.value) }
   return this
}

fun Headers.toPairs(): List<Pair<String, String>> {
   // A key with two values yields two pairs; a key with an empty list yields none.
   return entries().flatMap { entry -> entry.value.map { PairFactory.create(entry.key, it) } }
}

private fun areEntriesEqual(
   other: Set<Map.Entry<String, List<String>>>,
   entries: Set<Map.Entry<String, List<String>>>,
): Boolean = other == entries

private fun entriesHashCode(
   entries: Set<Map.Entry<String, List<String>>>,
   result: Int
): Int = result * 31 + entries.hashCode()
