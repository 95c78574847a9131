/*
 * Records why a channel closed. A null cause is reported as a ClosedWriteChannelException, and
 * getClosed returns one shared instance with no cause.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ClosedWriteChannelException

class ClosedState(
    val cause: Throwable?
) {
    fun getCauseOrDefault(): Throwable {
        return cause ?: ClosedWriteChannelException("The channel was closed")
    }

    override fun toString(): String = "Closed[${getCauseOrDefault()}]"

    companion object {
        @JvmStatic private val CLOSED = ClosedState(null)

        @JvmStatic fun getClosed(): ClosedState = CLOSED
    }
}
