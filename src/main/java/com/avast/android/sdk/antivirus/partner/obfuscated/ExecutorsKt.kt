package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher

/**
 * Convert [this] Coroutine [CoroutineDispatcher] to [Executor].
 *
 * The returned [Executor] will be probably a wrapper and not the instance which were used at [CoroutineDispatcher] creation;
 * however all submitted tasks (operations) will safely go through even if [CoroutineDispatcher] is not an instance of [kotlinx.coroutines.ExecutorCoroutineDispatcher].
 *
 * If it was created by [asCoroutineDispatcher] call the original [Executor] or it's [kotlinx.coroutines.ExecutorCoroutineDispatcher.executor] will be used.
 * If [CoroutineDispatcher] is instance of [kotlinx.coroutines.ExecutorCoroutineDispatcher] which has [kotlinx.coroutines.ExecutorCoroutineDispatcher.executor] available, it will be used as well.
 * Otherwise, a thin wrapper implementation will be created and used for every operation.
 */
fun CoroutineDispatcher.asExecutor(): Executor {
    if (this is ExecutorCoroutineDispatcher) {
        // Fast way to get underlying executor when the coroutine dispatcher was created
        // by 'asCoroutineDispatcher' extension.
        val underlyingExecutor = this.executor
        // If no executor is exposed, the code falls through to the wrapper below.
        if (underlyingExecutor != null) return underlyingExecutor
    }

    // Create the wrapper thin implementation when the coroutine dispatcher lack exposed original executor.
    return DispatcherExecutor(this)
}

/**
 * Convert [this] [Executor] to Coroutine [CoroutineDispatcher].
 *
 * The returned [CoroutineDispatcher] will be probably a wrapper and not the instance which were used at [Executor] creation;
 * however all submitted tasks (operations) are safely to the original [Executor].
 *
 * If it was created by [asExecutor] call the original [CoroutineDispatcher] will be used.
 * Otherwise, a thin wrapper implementation will be created and used for every operation.
 */
fun Executor.asCoroutineDispatcher(): CoroutineDispatcher {
    // Unwraps the DispatcherExecutor that asExecutor returns, so a round trip gives back the same
    // dispatcher instead of a wrapper around a wrapper.
    if (this is DispatcherExecutor) {
        // Fast way to get underlying dispatcher when the executor was created
        // by 'asExecutor' extension.
        val underlyingDispatcher = this.dispatcher
        if (underlyingDispatcher != null) return underlyingDispatcher
    }

    // Create the wrapper thin implementation.
    return kotlinx.coroutines.ExecutorCoroutineDispatcherImpl(this)
}
