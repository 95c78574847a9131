/*
 * Runs submitted tasks one at a time, in submission order, on the wrapped executor. Each task is
 * wrapped so that finishing it hands the next queued task to that executor. active is non-null
 * while a chain of tasks is in progress.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(private val executor: Executor) : Executor {
    private val tasks: ArrayDeque<Runnable> = ArrayDeque()
    private var active: Runnable? = null
    private val lock: Any

    init {
        lock = Any()
    }

    override fun execute(command: Runnable) {
        synchronized(lock) {
            tasks.offer(Runnable {
                try {
                    command.run()
                } finally {
                    // Placed in finally so that a task which throws still starts the next one;
                    // otherwise the queue would stall.
                    scheduleNext()
                }
            })
            // Starts a chain only when idle; while a task runs, new tasks wait for its
            // scheduleNext.
            if (active == null) {
                scheduleNext()
            }
        }
    }

    fun scheduleNext() {
        synchronized(lock) {
            val next: Runnable? = tasks.poll()
            active = next
            if (next != null) {
                executor.execute(next)
            }
        }
    }
}
