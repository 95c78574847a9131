/*
 * Maps a capacity code and an overflow policy onto kotlinx's internal channel classes, which the
 * file-level suppression makes reachable. Codes 0 and -2 with a non-SUSPEND policy become a
 * one-slot channel using that policy. Code -1 demands SUSPEND and drops the oldest element.
 * Int.MAX_VALUE ignores the policy, and any other code keeps its own capacity.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.ConflatedBufferedChannel

internal object ChannelFactory {
    @JvmStatic
    fun <E> create(
        capacity: Int = 0,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
        onUndeliveredElement: ((E) -> Unit)? = null
    ) : CoroutineChannel<E> =
        when (capacity) {
            0 -> { // rendezvous
                if (onBufferOverflow == BufferOverflow.SUSPEND)
                    BufferedChannel(0, onUndeliveredElement)
                else
                    ConflatedBufferedChannel(1, onBufferOverflow, onUndeliveredElement)
            }
            -1 -> { // conflated
                // For example, capacity -1 with DROP_LATEST throws IllegalArgumentException.
                require(onBufferOverflow == BufferOverflow.SUSPEND) {
                    "CONFLATED capacity cannot be used with non-default onBufferOverflow"
                }
                ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement)
            }
            Int.MAX_VALUE -> BufferedChannel(Int.MAX_VALUE, onUndeliveredElement) // unlimited: ignores onBufferOverflow
            -2 -> { // buffered: uses the default capacity with SUSPEND
                if (onBufferOverflow == BufferOverflow.SUSPEND)
                    // The size comes from CoroutineChannel.Factory.getDefaultCapacity.
                    BufferedChannel(CoroutineChannel.Factory.getDefaultCapacity(), onUndeliveredElement)
                else
                    ConflatedBufferedChannel(1, onBufferOverflow, onUndeliveredElement)
            }
            else -> {
                if (onBufferOverflow == BufferOverflow.SUSPEND)
                    BufferedChannel(capacity, onUndeliveredElement)
                else
                    ConflatedBufferedChannel(capacity, onBufferOverflow, onUndeliveredElement)
            }
        }
}
