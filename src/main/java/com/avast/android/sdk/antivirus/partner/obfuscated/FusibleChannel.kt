package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Flow that can be fused with a coroutine context, buffer capacity and overflow strategy.
 */
interface FusibleChannel<T> : Flow<T> {
    /**
     * Returns a flow that uses the given [context], [capacity] and [onBufferOverflow] strategy.
     */
    fun fuse(context: CoroutineContext = EmptyCoroutineContext,
             // Sentinel capacity used when none is given
             capacity: Int = -3,
             onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): Flow<T>
}
