package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.ya2

import java.util.concurrent.ConcurrentLinkedQueue

internal object RamUsagePercentQueueProvider :
    ya2<ConcurrentLinkedQueue<Pair<Long, Float>>> {
    override fun invoke(): ConcurrentLinkedQueue<Pair<Long, Float>> {
        // Each call yields a new empty queue, and ConcurrentLinkedQueue allows adds and polls from
        // several threads without locking.
        return ConcurrentLinkedQueue()
    }
}
