/*
 * Shared coroutine dispatcher built from the DispatcherDefaults pool settings that refuses to
 * close and reports itself as Dispatchers.Default.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.CoroutineDispatcher

object DefaultDispatcher : DispatcherBase(
        DispatcherDefaults.corePoolSize,
        DispatcherDefaults.maxPoolSize,
        DispatcherDefaults.idleWorkerKeepAliveNs,
        DispatcherDefaults.schedulerName
) {
    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        ParallelismChecks.requirePositiveParallelism(parallelism)
        // A limit at or above corePoolSize cannot narrow this pool, so the dispatcher itself is
        // returned; a smaller limit delegates to super.
        return if (parallelism >= DispatcherDefaults.corePoolSize) this else super.limitedParallelism(parallelism)
    }

    /**
     * Closing of default dispatcher is not supported.
     */
    override fun close() {
        throw UnsupportedOperationException("Dispatchers.Default cannot be closed")
    }

    override fun toString(): String = "Dispatchers.Default"
}
