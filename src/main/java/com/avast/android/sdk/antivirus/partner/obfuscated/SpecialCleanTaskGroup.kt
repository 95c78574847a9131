package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A special clean's task group over the tasks of a cleaner data set, handed in by setTasks:
 * prepareTasks lets each add the folders it scans, after which each task runs on its own. The
 * page's loader (SpecialCleanLoader) tells the listeners how the scan goes.
 */
class SpecialCleanTaskGroup : BaseTaskGroup() {
    @JvmField
    val listeners = CopyOnWriteArrayList<CleanerScanListener>()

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

    fun addListener(listener: CleanerScanListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: CleanerScanListener) {
        listeners.remove(listener)
    }

    /** Stops the tasks that are scanning. */
    fun cancel() {
        for (task in tasks) {
            task.setCancelled(true)
        }
    }

    /** Cancels the scan and lets go of the tasks and listeners. */
    fun release() {
        cancel()
        listeners.clear()
        tasks.clear()
    }
}
