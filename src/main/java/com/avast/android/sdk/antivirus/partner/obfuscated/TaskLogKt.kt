/*
 * Logs task events at fine level as the queue name, the message padded to 22 columns and the task
 * description, and prints nanosecond durations six columns wide.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal fun logTask(task: BaseTask2, queue: TaskQueue, message: String) {
    writeLog(task, queue, message)
}

internal fun formatDuration(ns: Long): String {
        // Rounds to the nearest unit; for example, 1_500_000 ns gives "2 ms" and 999_499 ns gives
        // "999 µs".
        val s = when {
            ns <= -999_500_000L -> "${(ns - 500_000_000) / 1_000_000_000} s "
            ns <= -999_500L -> "${(ns - 500_000) / 1_000_000} ms"
            ns <= 0 -> "${(ns - 500) / 1_000} µs"
            ns < 999_500L -> "${(ns + 500) / 1_000} µs"
            ns < 999_500_000L -> "${(ns + 500_000) / 1_000_000} ms"
            else -> "${(ns + 500_000_000) / 1_000_000_000} s "
        }
        return String.format("%6s", s)
}

private fun writeLog(task: BaseTask2, queue: TaskQueue, message: String) {
    TaskLoggers.logger().fine("${queue.name} ${String.format("%-22s", message)}: ${task.description()}")
}
