/*
 * A no-argument factory function in which every call returns a new, empty thread-safe queue of
 * long and float pairs.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import java.util.concurrent.ConcurrentLinkedQueue

internal object RamUsagePercentQueueProvider :
    Function0<ConcurrentLinkedQueue<Pair<Long, Float>>> {
    override fun invoke(): ConcurrentLinkedQueue<Pair<Long, Float>> {
        return ConcurrentLinkedQueue()
    }
}
