package com.oplus.phonemanager.virusdetect.scanner

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

// Stores the engine init result and releases the thread waiting on the latch.
internal class InitEngineCallback(
    private val initResult: Ref.IntRef,
    private val latch: CountDownLatch
) : Function1<Int, Unit> {
    /**
     * Called once the engine init finishes. The result is stored before the countdown.
     */
    override fun invoke(result: Int): Unit {
        initResult.element = result
        // The result is written before countDown, so the thread returning from await sees it.
        latch.countDown()
        return Unit
    }
}
