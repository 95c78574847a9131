/*
 * Lets coroutines suspend until close is called: awaitClosed joins a lazily made Job, and close
 * marks the state closed and cancels that Job, which ends the join.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ByteBufferChannel
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.Job

class ChannelCloseState {

    @Volatile
    private var closed = 0

    @Volatile
    private var _closeWaitJob: Any? = null

    val channel: ByteBufferChannel? = null

    val closeChannel: Boolean = false

    // Lazily creates the job awaited until close; a job created after closing is cancelled at once
    private val closeWaitJob: Job
        get() {
            while (true) {
                _closeWaitJob?.let {
                    return it as Job
                }

                val handle = Job()

                // Only one thread installs its Job, and the others loop and return that one.
                // Rechecking closed after installing cancels a Job set after close swapped the
                // field out, so no waiter hangs.
                if (closeWaitJobUpdater.compareAndSet(this, null, handle)) {
                    if (closed == 1) {
                        handle.cancel()
                    }
                    return handle
                }
            }
        }


    suspend fun awaitClosed() {
        if (closed == 1) {
            return
        } else {
            closeWaitJob.join()
        }
    }


    fun close() {
        // Setting the flag before the swap ensures any Job installed later sees it.
        closed = 1
        (closeWaitJobUpdater.getAndSet(this, null) as Job?)?.cancel()
    }


    companion object {
        private val closeWaitJobUpdater: AtomicReferenceFieldUpdater<ChannelCloseState, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(ChannelCloseState::class.java, Any::class.java, "_closeWaitJob")
    }
}
