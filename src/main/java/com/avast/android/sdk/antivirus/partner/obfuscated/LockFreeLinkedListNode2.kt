/*
 * A doubly linked node whose next and prev links change through atomic field updaters instead of
 * locks. markRemoved closes a node by swapping a null next for the getClosed() value, after which
 * next reads as null. trySetNext links a successor only while next is still null. unlink points
 * the nearest live neighbours at each other and repeats while either of them is found removed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

@Suppress("UNCHECKED_CAST")
abstract class LockFreeLinkedListNode2<N : LockFreeLinkedListNode2<N>>(prev: N?) {
    @Volatile
    private var _next: Any? = null

    @Volatile
    private var _prev: Any? = prev

    val next: N?
        get() {
            val nextOrClosed: Any? = nextRaw
            // A closed next is reported as null, so a closed node and an open tail look alike to
            // callers.
            return if (nextOrClosed === getClosed()) null else nextOrClosed as N?
        }

    private val nextRaw: Any?
        get() = NEXT_UPDATER.get(this)

    val prev: N?
        get() = PREV_UPDATER.get(this) as N?

    abstract val isRemoved: Boolean

    val isTail: Boolean
        get() = next == null

    private fun findPrevAlive(): N? {
        var node: N? = this.prev
        while (node != null && node.isRemoved) {
            // Walks back through the raw prev fields of removed nodes until it reaches a live node
            // or null.
            node = PREV_UPDATER.get(node) as N?
        }

        return node
    }

    private fun findNextAlive(): N {
        // The !! requires a successor; unlink calls this only after its isTail check.
        var current: N = this.next!!
        while (current.isRemoved) {
            // A removed node with no successor is returned as is, so the result may itself be
            // removed.
            val following: N = current.next ?: return current
            current = following
        }

        return current
    }

    fun markRemoved(): Boolean {
        // Succeeds only once, and only while next is null.
        return NEXT_UPDATER.compareAndSet(this, null, getClosed())
    }

    fun clearPrev() {
        // lazySet is an ordered write without a full fence, so other threads may briefly still see
        // the old prev.
        PREV_UPDATER.lazySet(this, null)
    }

    fun unlink() {
        if (isTail) {
            return
        }
        do {
            val prev: N? = findPrevAlive()
            val next: N = findNextAlive()
            // update next.prev, leaving it null once it has been cleared
            var nextPrev: Any?
            do {
                nextPrev = PREV_UPDATER.get(next)
            } while (!PREV_UPDATER.compareAndSet(next, nextPrev, if (nextPrev == null) null else prev))
            if (prev != null) {
                // An unconditional plain write; the outer loop repeats if a neighbour was removed
                // meanwhile.
                NEXT_UPDATER.set(prev, next)
            }
        } while (next.isRemoved && !next.isTail || (prev != null && prev.isRemoved))
    }

    fun trySetNext(value: N): Boolean {
        return NEXT_UPDATER.compareAndSet(this, null, value)
    }

    companion object {
        private val NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeLinkedListNode2::class.java, Any::class.java, "_next"
        )
        private val PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeLinkedListNode2::class.java, Any::class.java, "_prev"
        )
    }
}
