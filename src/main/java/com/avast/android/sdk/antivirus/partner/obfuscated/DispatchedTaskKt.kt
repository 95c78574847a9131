/*
 * Resumes a task's continuation according to a numeric mode. dispatch either hands the task to the
 * delegate's dispatcher, runs it through the thread's event loop, or resumes it in place through
 * resumeWithResult. resumeWithResult builds a success or failure Result from the task state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.internal.ThreadContextKt
import kotlinx.coroutines.n

internal fun <T> n<T>.dispatch(mode: Int) {
    val delegate = this.c()
    // Mode 4 resumes the delegate directly instead of going through its dispatcher
    val undispatched = mode == 4
    // Dispatch only happens for a DispatchedContinuation whose cancellability matches. For
    // example, modes 1 and 2 both count as cancellable and match, while modes 0 and 1 do not and
    // fall to direct resumption.
    if (!undispatched && delegate is DispatchedContinuation<*> && isCancellableMode(mode) == isCancellableMode(this.c)) {
        val coroutineDispatcher = delegate.dispatcher
        val coroutineContext = delegate.context
        if (coroutineDispatcher.isDispatchNeeded(coroutineContext)) {
            coroutineDispatcher.dispatch(coroutineContext, this)
        } else {
            resumeInEventLoop()
        }
    } else {
        resumeWithResult(delegate, undispatched)
    }
}

/**
 * Mode 2 passes both this check and isReusableMode.
 */
internal fun isCancellableMode(mode: Int) = mode == 1 || mode == 2

internal fun isReusableMode(mode: Int) = mode == 2

internal fun <T> n<T>.resumeWithResult(
    continuation: Continuation<T>,
    undispatched: Boolean,
) {
    val state = this.i()
    val exception = this.e(state)
    // A non-null exception wins: the result is a failure, and f is not called for that state.
    val result: Result<T> = if (exception != null) Result.failure(exception) else Result.success(this.f(state))

    if (undispatched) {
        val dispatchedContinuation = (continuation as DispatchedContinuation<T>)
        val context = dispatchedContinuation.continuation.context
        val oldValue = ThreadContextKt.c(context, dispatchedContinuation.g)
        val newState = if (oldValue !== ThreadContextKt.a) CoroutineContextKt.g(dispatchedContinuation.continuation, context, oldValue) else null
        try {
            dispatchedContinuation.continuation.resumeWith(result)
        } finally {
            // oldValue is restored when there is no newState or when n1() is true; otherwise this
            // finally block leaves the context as it is.
            if (newState == null || newState.n1()) {
                ThreadContextKt.a(context, oldValue)
            }
        }
    } else {
        continuation.resumeWith(result)
    }
}

private fun n<*>.resumeInEventLoop() {
    val eventLoop = ThreadLocalEventLoop.getEventLoop()
    // If an unconfined loop is already running on this thread, the task is queued to it instead of
    // being resumed on the current stack.
    if (eventLoop.isUnconfinedLoopActive()) {
        eventLoop.dispatchUnconfined(this)
    } else {
        // The use count is raised before the resume and lowered in finally, so it stays balanced
        // even if the resume or the drain throws.
        eventLoop.incrementUseCount(true)
        try {
            resumeWithResult(this.c(), true)
            // Drains queued unconfined events until processUnconfinedEvent returns false.
            while (eventLoop.processUnconfinedEvent()) {
            }
        } catch (throwable: Throwable) {
            // Any throwable from the resume or the drain goes to g with a null second argument
            // instead of propagating.
            this.g(throwable, null)
        } finally {
            eventLoop.decrementUseCount(true)
        }
    }
}
