/*
 * Holds the upload type, timestamps and sequence numbers of one balance record and recycles
 * instances through a shared lock-free queue. obtain takes a pooled event or creates a new one
 * when the queue is empty, and reset nulls both lists and offers the event back to the queue, so a
 * caller must not keep using an event after resetting it.
 */
package com.oplus.nearx.track.internal.balance

import com.oplus.nearx.track.internal.common.UploadType
import java.util.concurrent.ConcurrentLinkedQueue

class BalanceEvent {

    var uploadType: Int = UploadType.TIMING.value()

    var timestamps: List<Long>? = emptyList()

    @Synchronized
    fun reset() {
        inUse = false
        timestamps = null
        sequenceNumbers = null
        offerToPool(this)
    }

    var sequenceNumbers: List<Long>? = emptyList()

    private var inUse: Boolean = false

    companion object {
        private val pool: ConcurrentLinkedQueue<BalanceEvent> by lazy {
            ConcurrentLinkedQueue<BalanceEvent>()
        }

        fun obtain(): BalanceEvent {
            return pollFromPool() ?: BalanceEvent()
        }

        private fun pollFromPool(): BalanceEvent? {
            return pool.poll()
        }

        private fun offerToPool(event: BalanceEvent): Boolean {
            return pool.offer(event)
        }
    }
}
