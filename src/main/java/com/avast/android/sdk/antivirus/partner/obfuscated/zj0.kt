package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A special clean's task group over the tasks of a cleaner data set, handed in by setTasks:
 * prepareTasks lets each add the folders it scans, after which each task runs on its own.
 */
class zj0 : BaseTaskGroup() {

    fun setTasks(items: List<SpecialClearTaskBase>) {
        tasks.clear()
        tasks.addAll(items)
    }

    override fun createTasks() {
    }

    override fun prepareTasks() {
        for (task in tasks) {
            task.initTasks()
        }
    }
}
