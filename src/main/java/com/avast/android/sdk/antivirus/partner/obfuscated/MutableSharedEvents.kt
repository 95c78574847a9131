/*
 * Shared value stream that can be both collected and fed: tryEmit returns a Boolean without
 * suspending, while emit suspends.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface MutableSharedTask<T> : SharedValueFlow<T>, ValueCollector<T> {
    fun tryEmit(value: T): Boolean

    val subscriberCount: StateValueFlow<Int>

    fun reset()

    override suspend fun emit(value: T)
}
