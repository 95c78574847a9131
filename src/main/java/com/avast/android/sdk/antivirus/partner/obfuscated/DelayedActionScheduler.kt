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
        // The map is touched only under lock, and the task is posted outside it. A token with no
        // pending task posts nothing.
        synchronized(lock) { pendingTasks.remove(token) }?.also(runnableScheduler::post)
    }

    fun schedule(token: TaskToken) {
        val task = Runnable { launchToken(token) }
        synchronized(lock) { pendingTasks[token] = task }
        runnableScheduler.postDelayed(timeoutMs, task)
    }

}
