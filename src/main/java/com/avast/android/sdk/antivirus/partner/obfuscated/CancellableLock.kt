package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * A special kind of lock which checks for cancellation periodically.
 *
 * The underlying lock is obtained from the delegate.
 *
 * @property checkCancelled will be called periodically until the lock is acquired
 * @property interruptedExceptionHandler will be called when InterruptedException is caught.
 * If you want to halt the execution (similar to calling Thread.currentThread().interrupt()),
 * you need to call that explicitly yourself from the handler - there is no default implementation to handle this.
 */
class CancellableLock(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedExceptionHandler: (e: InterruptedException) -> Unit,
) : DelegatingLock(lock) {

    /**
     * Uses a new ReentrantLock as the delegate.
     */
    constructor(
        checkCancelled: Runnable,
        interruptedExceptionHandler: (e: InterruptedException) -> Unit
    ) : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    /**
     * Each attempt waits at most 50 ms, so checkCancelled runs roughly every 50 ms while blocked.
     */
    override fun lock() {
        try {
            while (true) {
                if (delegate.tryLock(50, TimeUnit.MILLISECONDS)) {
                    return
                }
                // To abort waiting, checkCancelled must throw; returning normally just retries.
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            // After the handler returns, lock() returns without holding the lock.
            interruptedExceptionHandler(e)
        }
    }
}
