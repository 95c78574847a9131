/*
 * Declares a NO_VALUE sentinel, index-masking helpers for reading and writing ring-buffer slots,
 * and asChannelFlow, which either returns the flow unchanged or wraps it in a
 * BufferedFlowOperator.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow

@JvmField
internal val NO_VALUE = SentinelValue("NO_VALUE")

// Ring-buffer slot access: the index is masked by the (power of two) array size.
private fun Array<Any?>.getItem(index: Long): Any? = this[index.toInt() and (size - 1)]

private fun Array<Any?>.setItem(index: Long, item: Any?) { this[index.toInt() and (size - 1)] = item }

/**
 * Only capacity 0 or -3 combined with SUSPEND returns this as is; any other pair, such as capacity
 * 64 or DROP_OLDEST, builds a BufferedFlowOperator.
 */
internal fun <T> TypedFlow<T>.asChannelFlow(
    context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow
): DataFlow<T> = when {
    (capacity == 0 || capacity == -3) && onBufferOverflow == BufferOverflow.SUSPEND -> this
    else -> BufferedFlowOperator(this, context, capacity, onBufferOverflow)
}
