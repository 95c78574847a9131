package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CopyOnWriteArrayList

/**
 * One app's special clean: the kinds of its trash (tasks), each a SpecialClearTaskBase. createTasks
 * adds them, prepareTasks lets each add the folders it scans.
 */
abstract class BaseTaskGroup {
    @JvmField
    val tasks = CopyOnWriteArrayList<SpecialClearTaskBase>()

    fun addTask(task: SpecialClearTaskBase) {
        tasks.add(task)
    }

    abstract fun createTasks()

    abstract fun prepareTasks()
}
