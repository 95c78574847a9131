/*
 * Collection helpers: adding only non-null elements, shrinking an ArrayList, presizing hash-based
 * collections through one shared capacity rule, and mapping elements to their positions.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet

fun <T> MutableCollection<T>.addIfNotNull(element: T?) {
    if (element != null) {
        add(element)
    }
}

fun <T> ArrayList<T>.compactList(): List<T> {
    return when (size) {
        0 -> emptyList()
        // Size 1 yields a new single-element list, while larger sizes trim the backing array and
        // return this same ArrayList, so later edits to it show through the result.
        1 -> listOf(last())
        else -> {
            trimToSize()
            this
        }
    }
}

fun <K, V> newHashMapWithCapacity(expectedSize: Int): HashMap<K, V> = HashMap(calculateCapacity(expectedSize))

fun <E> newHashSetWithCapacity(expectedSize: Int): HashSet<E> = HashSet(calculateCapacity(expectedSize))

fun <E> newLinkedHashSetWithCapacity(expectedSize: Int): LinkedHashSet<E> = LinkedHashSet(calculateCapacity(expectedSize))

// Maps each element to the position of its last occurrence, keeping iteration order.
fun <K> Iterable<K>.toIndexMap(): Map<K, Int> {
    val map = LinkedHashMap<K, Int>()
    var index = 0
    for (element in this) {
        map[element] = index
        index++
    }
    return map
}

// Initial capacity large enough to hold expectedSize elements without rehashing.
@Suppress("MagicNumber")
private fun calculateCapacity(expectedSize: Int): Int {
    // For 6 elements: 6 + 6/3 + 1 = 9, and 9 times the default 0.75 load factor is 6.75, which
    // holds 6; sizes under 3, negatives included, get 3.
    return if (expectedSize < 3) 3 else expectedSize + expectedSize / 3 + 1
}
