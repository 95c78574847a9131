package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.Executor

class FullyDrawnReporter(
    private val executor: Executor,
    private val reportFullyDrawn: ResultSupplier<Unit>,
) {
    private val lock = Any()

    private var reported = false

    private var pendingCount = 0

    private val pendingCallbacks = ArrayList<ResultSupplier<Unit>>()

    private var scheduled = false

    private val checkRunnable = Runnable {
        runIfIdle(this@FullyDrawnReporter)
    }

    /**
     * Registers one more pending report unless the report has already been made.
     */
    fun acquire() {
        synchronized(lock) {
            if (!reported) {
                pendingCount++
            }
        }
    }

    /**
     * Releases one pending report and schedules the report check.
     */
    fun release() {
        synchronized(lock) {
            // A release without a matching acquire, or after the report, is ignored, so the count
            // never goes below zero.
            if (!reported && pendingCount > 0) {
                pendingCount--
                schedule()
            }
        }
    }

    /**
     * Marks the report as made and runs the pending callbacks.
     */
    fun finish() {
        synchronized(lock) {
            reported = true
            // Callbacks run while the lock is held.
            pendingCallbacks.forEach { it() }
            pendingCallbacks.clear()
        }
    }

    /**
     * Returns true if already reported otherwise false.
     */
    fun isFinished(): Boolean {
        synchronized(lock) {
            return reported
        }
    }

    private fun schedule() {
        // A check is posted only when the count reaches zero, and the flag keeps at most one check
        // queued.
        if (!scheduled && pendingCount == 0) {
            scheduled = true
            executor.execute(checkRunnable)
        }
    }

    private fun runIfIdle(reporter: FullyDrawnReporter) {
        synchronized(reporter.lock) {
            // The flag is cleared first so a later release can schedule another check.
            reporter.scheduled = false
            // Checked again because an acquire may have run between posting and running.
            if (reporter.pendingCount == 0 && !reporter.reported) {
                reporter.reportFullyDrawn()
                reporter.finish()
            }
        }
    }
}
