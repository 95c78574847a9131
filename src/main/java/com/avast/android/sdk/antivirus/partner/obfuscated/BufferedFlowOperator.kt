/*
 * Wraps a flow in a ChannelFlowOperator so buffer and flowOn fusion can change its context,
 * capacity and overflow policy, while collecting just forwards the upstream values.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlowOperator

internal class BufferedFlowOperator<T>(
    flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    // optional channel
    capacity: Int = -3,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowOperator<T, T>(flow, context, capacity, onBufferOverflow) {

    /**
     * Fusion calls this with merged settings and gets a new operator over the same upstream flow,
     * leaving this one unchanged.
     */
    override fun create(
        context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow
    ) = BufferedFlowOperator(flow, context, capacity, onBufferOverflow)

    /**
     * Collects upstream straight into the collector. The base class decides whether a channel sits
     * in between.
     */
    override suspend fun flowCollect(collector: FlowCollector<T>) =
        flow.collect(collector)
}
