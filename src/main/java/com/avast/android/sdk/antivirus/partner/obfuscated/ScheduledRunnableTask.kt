/*
 * Wraps a Runnable as a TimedTask so it can be scheduled with its submission time and task
 * context. run calls the block, then always tells the context the task has finished.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class ScheduledRunnableTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : TimedTask(submissionTime, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            // Because this is in a finally block, afterTask runs even when the block throws.
            taskContext.afterTask()
        }
    }

    override fun toString() =
        "Task[${block.classSimpleName()}@${block.hexAddress()}, $submissionTime, $taskContext]"
}
