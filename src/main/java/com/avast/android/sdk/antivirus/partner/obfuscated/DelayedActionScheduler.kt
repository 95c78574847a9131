package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.TimeUnit

/**
 * The default timeout of 90 minutes is 5,400,000 ms.
 */
class DelayedActionScheduler @JvmOverloads constructor(
    private val runnableScheduler: DelayedExecutor,
    private val launcher: WorkStopper,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90L)
) {
    private val lock = Any()
    private val pendingTasks = mutableMapOf<TaskToken, Runnable>()

    private fun launchToken(token: TaskToken) {
        launcher.stopWorkWithReason(token, 3)
    }

    fun cancel(token: TaskToken) {
        // The map is touched only under lock. A task removed here finds itself gone from the map
        // and does nothing when its delay ends.
        synchronized(lock) { pendingTasks.remove(token) }
    }

    fun schedule(token: TaskToken) {
        val task = object : Runnable {
            override fun run() {
                val due = synchronized(lock) {
                    if (pendingTasks[token] === this) { pendingTasks.remove(token); true } else false
                }
                if (due) launchToken(token)
            }
        }
        synchronized(lock) { pendingTasks[token] = task }
        runnableScheduler.postDelayed(timeoutMs, task)
    }

}
