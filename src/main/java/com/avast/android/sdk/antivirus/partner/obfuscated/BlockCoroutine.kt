/*
 * Wraps a suspend block as a deferred coroutine whose receiver and completion are this object. The
 * block is built into an unstarted continuation, so nothing runs until startCoroutine is called.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

internal class BlockCoroutine<T>(
    parentContext: CoroutineContext,
    block: suspend CoroutineScope.() -> T
) : DeferredCoroutine<T>(parentContext, false) {

    private val continuation = block.createCoroutineUnintercepted(receiver = this, completion = this)

    override fun startCoroutine() {
        continuation.startCoroutineSafely(this)
    }
}
