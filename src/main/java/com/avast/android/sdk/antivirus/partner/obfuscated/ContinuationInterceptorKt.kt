package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Returns the [ContextElement] of the calling coroutine, or [EmptyCoroutineContext] when it has none.
 */
suspend fun currentContextElement(): CoroutineContext =
    coroutineContext[ContextElement] ?: EmptyCoroutineContext
