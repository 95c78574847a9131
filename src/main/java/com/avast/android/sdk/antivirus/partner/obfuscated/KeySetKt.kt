/*
 * Builds a MutableSet backed by a KeyValueMap whose values are all Unit, so set membership is map
 * key membership. addAll and removeAll loop over the single-element methods and return true if at
 * least one element changed. retainAll first collects the keys that are not in the argument and
 * then removes them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public fun <Key : Any> linkedKeySet(): MutableSet<Key> = object : MutableSet<Key> {

    private val map = KeyValueMap<Key, Unit>()

    override val size: Int
        get() = map.size

    override fun add(element: Key) = if (map.containsKey(element)) {
        false
    } else {
        map[element] = Unit
        true
    }

    override fun addAll(elements: Collection<Key>): Boolean {
        var changed = false
        for (element in elements) {
            if (add(element)) changed = true
        }
        return changed
    }

    override fun clear() {
        map.clear()
    }

    override fun iterator(): MutableIterator<Key> = map.keys.iterator()

    override fun contains(element: Key): Boolean = map.containsKey(element)
    override fun containsAll(elements: Collection<Key>): Boolean = map.keys.containsAll(elements)
    override fun isEmpty(): Boolean = map.isEmpty()
    override fun remove(element: Key): Boolean {
        return map.remove(element) != null
    }

    override fun removeAll(elements: Collection<Key>): Boolean {
        var changed = false
        for (element in elements) {
            if (remove(element)) changed = true
        }
        return changed
    }

    // The unwanted keys are copied into a new set first, so nothing is removed from the map while
    // map.keys is being iterated.
    override fun retainAll(elements: Collection<Key>): Boolean =
        removeAll(map.keys.filterNotTo(mutableSetOf()) { elements.contains(it) })
}
