package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.oplus.phonemanager.common.BaseApplication
import java.util.concurrent.TimeUnit

/**
 * Keeps background requests of one type from coming in a burst: [recordRequest] records a request of the
 * type, [remainingLockTime] gives how long (ms) the type stays locked after its last request, and [scheduleWorker] runs a
 * worker once that time has passed, with the time it is expected at as "schedule_time".
 */
object CentralizedRequestLock {
    private const val KEY_LAST_REQUEST = "centralized_request_time_"
    private const val LOCK_TIME = 60 * 60 * 1000L

    @JvmStatic
    fun remainingLockTime(type: Int): Long {
        val last = SharedPreferencesUtil.getValue(BaseApplication.appContext, KEY_LAST_REQUEST + type, 0L) as Long
        val remaining = last + LOCK_TIME - System.currentTimeMillis()
        return if (last > 0 && remaining > 0) remaining else 0L
    }

    @JvmStatic
    fun recordRequest(context: Context, type: Int) {
        SharedPreferencesUtil.put(context, KEY_LAST_REQUEST + type, System.currentTimeMillis())
    }

    @JvmStatic
    fun scheduleWorker(context: Context, workerClass: Class<out ListenableWorker>, delay: Long) {
        val request = OneTimeWorkRequest.Builder(workerClass)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf("schedule_time" to System.currentTimeMillis() + delay))
            .build()
        WorkManager.getInstance(context).enqueueCatching(request)
    }
}
