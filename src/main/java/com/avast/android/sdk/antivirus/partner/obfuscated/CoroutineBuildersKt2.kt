/*
 * Provides coroutine builders: async and launch start a new coroutine in a scope, and
 * runWithContext runs a block in a changed context and suspends until it has a result. Each
 * builder merges the scope's context with the given one, creates a lazy or an eager coroutine
 * depending on start, starts it and returns it as the Deferred or Job handle.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.newCoroutineContext

fun <T> CoroutineScope.async(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> T): Deferred<T> {
    val newContext = newCoroutineContext(context)
    // A lazy coroutine keeps the block so it can run later; with CoroutineStart.LAZY the start
    // call below does not run it yet.
    val coroutine = if (start.isLazy) {
        LazyDeferredCoroutine(newContext, block)
    } else {
        DeferredCoroutine<T>(newContext, active = true)
    }

    // The coroutine is also the receiver, so inside the block this is the new coroutine and
    // children started there belong to it.
    coroutine.start(start, receiver = coroutine, block = block)

    return coroutine
}

fun CoroutineScope.launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit): Job {
    val newContext = newCoroutineContext(context)
    val coroutine = if (start.isLazy)
        LazyStandaloneCoroutine(newContext, block) else
        StandaloneCoroutine(newContext, active = true)

    coroutine.start(start, coroutine, block)

    return coroutine
}

suspend fun <T> runWithContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
    // Gives the block's value directly when it ends without suspending; otherwise it gives the
    // suspension marker and the caller is resumed later through uCont.
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val oldContext = uCont.context
        val newContext = oldContext.newCoroutineContext(context)
        // fail fast when the resulting context is already cancelled
        newContext.ensureActive()
        if (newContext === oldContext) {
            // nothing changes: run the block in place
            val coroutine = ScopeCoroutine(newContext, uCont)
            coroutine.startUndispatchedOrReturn(coroutine, block)
        } else if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
            // same dispatcher: only the thread context elements have to be switched
            val coroutine = UndispatchedCoroutine(newContext, uCont)
            val coroutineContext = coroutine.context
            // Puts the new context's thread-local elements on this thread and keeps the old state,
            // which finally restores even when the block throws or suspends.
            val oldValue = updateThreadContext(coroutineContext, null)
            try {
                coroutine.startUndispatchedOrReturn(coroutine, block)
            } finally {
                restoreThreadContext(coroutineContext, oldValue)
            }
        } else {
            // different dispatcher: dispatch the block and suspend until it finishes
            val coroutine = DispatchedCoroutine(newContext, uCont)
            block.startCoroutineCancellable(coroutine, coroutine)
            coroutine.getResult()
        }
    }
}
