package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.Continuation

/**
 * A CompletedExceptionally state becomes a failure. Any other state is cast to T unchecked.
 */
fun <T> recoverResult(state: Any?, uCont: Continuation<T>): Result<T> =
    if (state is CompletedExceptionally) Result.failure(state.cause) else Result.success(state as T)

/**
 * The inverse of recoverResult. A failure is wrapped as CompletedExceptionally, and a success
 * returns its bare value.
 */
fun <T> Result<T>.wrapExceptionResult(caller: CancellableContinuation<*>): Any? {
    val exception = exceptionOrNull()
    return if (exception != null) CompletedExceptionally(exception) else getOrNull()
}

// A failure becomes CompletedExceptionally; a success is wrapped together with the cancellation handler if one is given
fun <T> Result<T>.withCancellationHandler(onCancellation: ((cause: Throwable) -> Unit)? = null): Any? {
    return when (val exception = exceptionOrNull()) {
        null -> if (onCancellation != null) InvokeOnCancellationHandler(getOrNull(), onCancellation) else getOrNull()
        else -> CompletedExceptionally(exception)
    }
}
