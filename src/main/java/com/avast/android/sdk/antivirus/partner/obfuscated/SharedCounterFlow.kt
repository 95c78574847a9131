package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.SharedFlowImpl

/**
 * A replay of one with DROP_OLDEST keeps only the latest value, so tryEmit never suspends and
 * never fails.
 */
internal class SharedCounterFlow(initialValue: Int) : SharedFlowImpl<Int>(1, Int.MAX_VALUE,
    BufferOverflow.DROP_OLDEST
), ValueHolder<Int> {
    override fun getValue(): Int {
        synchronized(this) { return K() }
    }

    init {
        // Initial value
        tryEmit(initialValue)
    }

    fun addDelta(delta: Int): Boolean {
        synchronized(this) {
            // Reading the current value and emitting the new one happen under the same lock
            return tryEmit(K() + delta)
        }
    }
}
