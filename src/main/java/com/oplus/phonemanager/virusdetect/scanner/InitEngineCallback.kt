package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ab2
import com.avast.android.sdk.antivirus.partner.obfuscated.ca6
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

// Stores the engine init result and releases the thread waiting on the latch.
internal class InitEngineCallback(
    private val initResult: Ref.IntRef,
    private val latch: CountDownLatch
) : ab2<Int, ca6> {
    /**
     * Called once the engine init finishes. The result is stored before the countdown.
     */
    override fun invoke(result: Int): ca6 {
        initResult.element = result
        // The result is written before countDown, so the thread returning from await sees it.
        latch.countDown()
        return ca6.a
    }
}
