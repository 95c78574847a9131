/*
 * Starts coroutines by resuming them through the interceptor of their context, so the first step
 * is dispatched rather than run directly in the caller's frame. Each starter catches any throwable
 * raised while starting, reports it to the completion continuation as a failure, and then rethrows
 * it.
 */
@file:JvmName("CoroutineStarter")

package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

fun Continuation<Unit>.startCoroutineSafely(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fatalCompletion.resumeWithFailure(e)
    }
}

fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(completion).intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }
}

/**
 * onCancellation is forwarded to resumeCancellableWith; with the default null, no handler is
 * given.
 */
fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(value: R, completion: Continuation<T>, onCancellation: Function1<Throwable, Unit>? = null): Unit =
    try {
        createCoroutineUnintercepted(value, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }

// Resumes this continuation with the failure, then rethrows it to the caller.
private fun Continuation<*>.resumeWithFailure(exception: Throwable) {
    resumeWith(Result.failure(exception))
    // Because of this rethrow, callers of the starters must handle the exception even though the
    // completion has already received it.
    throw exception
}
