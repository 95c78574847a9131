/*
 * Schedules a one-time background worker, tagged so later calls can cancel it. reschedule makes
 * sure WorkManager is initialized, cancels any pending tagged work, and then asks shouldSchedule.
 * shouldSchedule rejects the China region, a positive auto_examination preference, a missing
 * config interval, an interval outside 4 to 12 hours, and the case where no feature wants a
 * notification. With needDelay the request waits the configured number of hours and needs
 * charging, idle, and battery and storage not low.
 */
@file:JvmName("NotificationWorkerSchedulerKt")

package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.getConfigInteger
import com.oplus.phonemanager.common.notification.shouldShowNotification
import java.util.concurrent.TimeUnit

private const val TAG = "NotificationWorkerScheduler"
private const val EXTRA_TAG = "tag_notification_bg_scan"

/**
 * Returns true if any key and string pair passes shouldShowNotification; the map holds a single
 * pair.
 */
private fun hasScanContent(context: Context): Boolean {
    val featureKeyStringMap = mapOf(
        Pair(
            "trash_system_opt",
            "trash"
        )
    )
    return featureKeyStringMap.any {
        shouldShowNotification(context, it.key, it.value)
    }
}

fun reschedule(context: Context, workerClass: Class<out ListenableWorker>, needDelay: Boolean) {
    // Initialization is tried only when WorkManager is not yet initialized. An
    // IllegalStateException is logged, and execution still goes on to getInstance.
    if (!WorkManager.isInitialized()) {
        val configuration = Configuration.Builder().build()
        try {
            WorkManager.initialize(context.applicationContext, configuration)
        } catch (e: IllegalStateException) {
            PhoneManagerLog.error(
                TAG,
                "rescheduleNotificationBgJob: WorkManager init error:${e.message}"
            )
        }
    }
    // Pending tagged work is cancelled before the checks, so a failed check leaves nothing
    // scheduled.
    WorkManager.getInstance(context).cancelAllWorkByTag(EXTRA_TAG)
    if (!shouldSchedule(context)) {
        return
    }
    // The config interval is read again here; a null result enqueues nothing.
    getConfigInteger()?.let {
        PhoneManagerLog.debugLazy(TAG) { "rescheduleNotificationBgJob expect time=" + System.currentTimeMillis().formatTime() + " + $it hour" }
        val request =
            OneTimeWorkRequest.Builder(workerClass).apply {
                if (needDelay) {
                    setInitialDelay(it.toLong(), TimeUnit.HOURS)
                    setConstraints(
                        Constraints.Builder()
                            .setRequiresCharging(true)
                            .setRequiresDeviceIdle(true)
                            .setRequiresBatteryNotLow(true)
                            .setRequiresStorageNotLow(true)
                            .build()
                    )
                }
            }.addTag(EXTRA_TAG)
                .build()
        WorkManager.getInstance(context).enqueueCatching(request)
    }
}

fun shouldSchedule(context: Context): Boolean {
    if (FeatureOption.isChinaRegion()) {
        return false
    }
    context.applicationContext.getSharedPreferences("main_settings", Context.MODE_PRIVATE)
        .getInt("auto_examination", 0).apply {
            if (this > 0) {
                PhoneManagerLog.info(TAG, "battery temperature is high")
                return false
            }
        }
    getConfigInteger()?.let {
        // Only intervals from 4 to 12 hours are accepted
        if (it !in 4..12) {
            PhoneManagerLog.warn(TAG, "rescheduleNotificationBgJob wrong interval $it")
            return false
        }
        if (!hasScanContent(context)) {
            PhoneManagerLog.info(TAG, "shouldScheduleNotificationBgJob no scan content")
            return false
        }
        return true
    }
    return false
}
