/*
 * Keeps at most one RAM refresh task per model on its shared timer. The task is stored so that a
 * later run can cancel it.
 */
package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import android.content.Context

internal class RamUsageDataInitializer(
    private val model: SuperComputingForVViewModel,
    private val context: Context
) {

    // Replaces any running refresh task and refreshes every 800 ms.
    suspend fun run() {
        model.ramUsageTask?.cancel()
        val task = RamUsageRefreshTask(model, context)

        model.ramUsageTask = task
        // The first run comes after 800 ms, and fixed-rate timing catches up runs that start late.
        model.ramUsageTimer.scheduleAtFixedRate(task, 800, 800L)

    }

}
