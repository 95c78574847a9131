package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.newCoroutineContext

@OptIn(ExperimentalCoroutinesApi::class)
internal object BlockingRunner {
    /**
     * Blocks the calling thread until block completes and returns its result. It is declared to
     * throw InterruptedException.
     */
    @JvmStatic
    @Throws(InterruptedException::class)
    fun <T> runBlocking(
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> T
    ): T {
        val currentThread = Thread.currentThread()
        val contextInterceptor = context[ContinuationInterceptor]
        val eventLoop: EventLoop?
        val newContext: CoroutineContext
        if (contextInterceptor == null) {
            // create or use private event loop if no dispatcher is specified
            eventLoop = EventLoops.newEventLoop()
            // Adding eventLoop to the context makes the new loop the dispatcher that runs block.
            newContext = EmptyCoroutineScope.newCoroutineContext(context + eventLoop)
        } else {
            // See if context's interceptor is an event loop that we shall use
            // or take an existing thread-local event loop if present to avoid blocking it (but don't create one)
            eventLoop = (contextInterceptor as? EventLoop)?.takeIf { it.needsLoop() }
                ?: EventLoops.currentOrNull()
            // A context that already has a dispatcher is passed on as is, plus newCoroutineContext
            // defaults.
            newContext = EmptyCoroutineScope.newCoroutineContext(context)
        }
        val coroutine = BlockingCoroutine<T>(newContext, currentThread, eventLoop)
        coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
        return coroutine.joinBlocking()
    }
}
