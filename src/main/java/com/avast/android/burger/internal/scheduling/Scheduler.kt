/*
 * Schedules device-info, heartbeat and upload work, either as recurring or one-time jobs.
 */
package com.avast.android.burger.internal.scheduling

interface Scheduler {

    enum class WorkType {
        DEVICE_INFO, HEARTBEAT, UPLOAD
    }

    suspend fun scheduleRegular(interval: Long, workType: WorkType, replaceCurrent: Boolean = false)

    suspend fun scheduleOneTime(workType: WorkType)
}
