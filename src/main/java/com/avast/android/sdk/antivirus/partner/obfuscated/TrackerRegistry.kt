/*
 * A process-wide holder for one list of DuplicateFileInfo with aggregate queries over it. "Active"
 * means isCompressed is true.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CopyOnWriteArrayList

object TrackerRegistry {
    /**
     * Null until the first setItems call. Every query uses orEmpty, so before that call counts and
     * sums are 0.
     */
    private var items: CopyOnWriteArrayList<DuplicateFileInfo>? = null

    fun sumActiveSizes(): Long {
        return items.orEmpty().filter { it.isCompressed }.sumOf { it.size }
    }

    /**
     * May return null, and after setup it returns the live list, which later setItems calls mutate
     * in place.
     */
    fun currentItems(): CopyOnWriteArrayList<DuplicateFileInfo>? {
        return items
    }

    fun countInactive(): Int {
        return items.orEmpty().filter { !it.isCompressed }.size
    }

    fun sumInactiveSizes(): Long {
        return items.orEmpty().filter { !it.isCompressed }.sumOf { it.size }
    }

    fun countItems(): Int {
        return items.orEmpty().size
    }

    fun sumCounts(): Int {
        // Adds up each item's count(). For example, items with counts 2 and 3 give 5.
        return items.orEmpty().sumOf { it.count() }
    }

    fun sumSizes(): Long {
        return items.orEmpty().sumOf { it.size }
    }

    /**
     * The first call copies the input into a new list. Later calls clear and refill that same list
     * instance, so references obtained earlier see the new contents. The clear and addAll are two
     * separate steps rather than one replacement.
     */
    fun setItems(items: CopyOnWriteArrayList<DuplicateFileInfo>) {
        if (TrackerRegistry.items == null) {
            val newItems = CopyOnWriteArrayList<DuplicateFileInfo>()
            newItems.addAll(items)
            TrackerRegistry.items = newItems
        } else {
            TrackerRegistry.items?.clear()
            TrackerRegistry.items?.addAll(items)
        }
    }
}
