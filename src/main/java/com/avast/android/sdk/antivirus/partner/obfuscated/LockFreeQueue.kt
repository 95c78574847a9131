package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public open class LockFreeQueue<E : Any>(singleConsumer: Boolean) {

    @Volatile
    private var _cur: Any = jf3<E>(8, singleConsumer)

    public fun offer(element: E): Boolean {
        while (true) {
            val cur = this._cur as jf3<E>
            // 0: added, 1: core is frozen and is replaced by its successor, 2: queue is closed
            when (cur.a(element)) {
                0 -> return true
                2 -> return false
                1 -> updateCur(cur)
            }
        }
    }

    /**
     * Closes this queue for further adding.
     */
    public fun close() {
        while (true) {
            val cur = this._cur as jf3<E>
            // Loops until the call on the current core returns true, advancing _cur between
            // attempts.
            if (cur.d()) return
            updateCur(cur)
        }
    }

    /**
     * Returns the number of elements in this queue.
     */
    public fun size(): Int = (this._cur as jf3<E>).f()

    /**
     * Retrieves the first element if not empty.
     */
    public fun poll(): E? {
        while (true) {
            val cur = this._cur as jf3<E>
            val result = cur.j()
            // Any result other than the jf3.h sentinel, including null, is returned to the caller.
            // The sentinel makes the loop move on to the next core.
            if (result !== jf3.h) return result as E?
            updateCur(cur)
        }
    }



    /** Replaces the frozen [cur] with its successor. */
    private fun updateCur(cur: jf3<E>) {
        // A failed CAS means another thread has already replaced cur. Callers reread _cur on their
        // next pass either way.
        updater.compareAndSet(this, cur, cur.i())
    }

    private companion object {
        /**
         * The updater finds the field by the name "_cur", so renaming that field breaks this at
         * runtime.
         */
        val updater: AtomicReferenceFieldUpdater<LockFreeQueue<*>, Any> =

            AtomicReferenceFieldUpdater.newUpdater(
                LockFreeQueue::class.java,
                Any::class.java,
                "_cur"
            )
    }
}
