/*
 * Adapts a ByteBufferChannel to AtLeastChecker by handing out ChunkBuffer views of the channel's
 * readable bytes. The channel is told how much was consumed only when the view is replaced. That
 * happens through prepareRead, reset, discard or hasAtLeast.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ByteBufferChannel
import kotlin.math.min

class ChannelViewWriter(
    private val channel: ByteBufferChannel
) : AtLeastChecker {
    private var viewRemaining = 0
    private var view: ChunkBuffer = ChunkBuffer.empty()

    /**
     * pending is the number of bytes read from the old view since it was installed. For example, a
     * view set with 10 readable bytes that now has 6 left gives pending 4, so consumed(4) is sent
     * before the new view's readable count is recorded.
     */
    private fun updateView(newView: ChunkBuffer) {
        val pending = viewRemaining - (view.writePosition() - view.readPosition())
        if (pending > 0) {
            channel.consumed(pending)
        }

        view = newView
        viewRemaining = view.writePosition() - view.readPosition()
    }

    override fun discard(n: Int): Int {
        // Resetting first settles what was read from the current view, so the following consumed
        // call counts only the skipped bytes. That count is min(available, n).
        reset()
        val min = min(available(), n)
        channel.consumed(min)
        return min
    }

    fun reset() {
        updateView(ChunkBuffer.empty())
    }

    override fun prepareRead(atLeast: Int): ChunkBuffer? {
        channel.request(0, atLeast)?.let { buffer ->
            return ChunkBuffers.wrap(buffer).apply {
                resetForRead()
                updateView(this)
            }
        }

        return null
    }

    fun available(): Int {
        return channel.availableForRead
    }

    override suspend fun hasAtLeast(atLeast: Int): Boolean {
        reset()
        return channel.awaitAtLeast(atLeast)
    }

}
