/*
 * Adapts a coroutine base class to AwaitableValue by casting the untyped results of the base calls
 * Q() and f0() to T; those unchecked casts are why the warning is suppressed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext

@Suppress("UNCHECKED_CAST")
private open class DeferredCoroutine<T> (
    parentContext: CoroutineContext,
    active: Boolean
) : kotlinx.coroutines.a<T>(parentContext, true, active), AwaitableValue<T> {

    override suspend fun awaitValue(): T = Q() as T
    override fun getCompletedValue(): T = f0() as T
}
