package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Returns a view of the base dispatcher that runs at most [threadCount] coroutines in parallel.
 * [dispatcherName] is not used.
 */
fun DispatcherProvider2.limitedDispatcher(
    threadCount: Int,
    dispatcherName: String
): CoroutineDispatcher = DispatcherProvider2.baseDispatcher().limitedParallelism(threadCount)
