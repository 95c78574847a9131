/*
 * Builds a fixed set of cleaning tasks on top of BaseTaskGroup and prepares them before they run.
 * createTasks adds the tasks, and prepareTasks calls initTasks on every task held in tasks. When
 * external storage is unavailable, no tasks are added, so the preparation loop has nothing to
 * visit.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

class AppScanTarget(
    private val context: Context,
    private val key: String
) : BaseTaskGroup() {
    companion object {
        private const val TAG = "AppScanTarget"
    }

    private fun initPaths() {
        for (scanner in tasks) {
            PhoneManagerLog.debug(TAG, "[initPaths] size: " + tasks.size)
            scanner.initTasks()
        }
    }

    override fun prepareTasks() {
        initPaths()
    }

    override fun createTasks() {
        // This guard is the only condition checked. If it fails, the group stays empty rather than
        // holding a partial set.
        if (!MediaScanHelper.isExternalStorageAvailable()) {
            return
        }
        // Indices 0 to 5 run in order: one AppCacheCleaner takes index 0, and five AppFileCleaner
        // instances take 1 to 5, all sharing the same context and key.
        addTask(AppCacheCleaner(context, key, 0))
        addTask(AppFileCleaner(context, key, 1))
        addTask(AppFileCleaner(context, key, 2))
        addTask(AppFileCleaner(context, key, 3))
        addTask(AppFileCleaner(context, key, 4))
        addTask(AppFileCleaner(context, key, 5))
    }
}
