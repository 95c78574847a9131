package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Continuation that can be resumed, resumed with an exception or cancelled.
 */
public interface CancellableContinuation<T : Any> : ContinuationHandle<T> {
    /**
     * Resumes this continuation with the given [value]; [onCancellation] is an optional cancellation handler.
     */
    public fun resume(value: T, onCancellation: ((cause: Throwable) -> Unit)?)

    /**
     * Tries to resume this continuation with a given [value] and returns an object token.
     */
    public fun tryResume(value: T, idempotent: Any?, onCancellation: ((cause: Throwable) -> Unit)?): Any?

    /**
     * Tries to resume this continuation with a given [exception] and returns an object token.
     */
    public fun tryResumeWithException(exception: Throwable): Any?

    /**
     * Completes the execution of [tryResume] or [tryResumeWithException] with the returned token.
     */
    public fun completeResume(token: Any)

    /**
     * Whether this continuation is in the _completed_ state.
     */
    public val isCompleted: Boolean

    /**
     * Resumes this continuation with a given exception in this dispatcher.
     */
    public fun CoroutineDispatcher.resumeWithException(exception: Throwable)

    /**
     * Resumes this continuation with a given [value] in this dispatcher.
     */
    public fun CoroutineDispatcher.dispatchResume(value: T)

    /**
     * Installs the given [handler] to be invoked on cancellation.
     */
    public fun invokeOnCancellation(handler: (cause: Throwable?) -> Unit)

    /**
     * Cancels this continuation with an _optional_ cancellation [cause].
     */
    public fun cancel(cause: Throwable? = null): Boolean
}
