/*
 * Runs as a WorkManager job that posts a delayed notification for the AutoScanModule subclass
 * named in the job's input Data. doWork loads that class by name, creates it with its no-argument
 * constructor and passes it the application context. It then drops the job if a newer check-up is
 * running, clears the module's pending record in NotificationRecorder and checks notification
 * permission. Finally it gives the input, converted by toBundle, to the module for sending. Any
 * Throwable is caught and becomes Result.failure().
 */
package com.oplus.phonemanager.common.notification

import android.content.Context
import android.os.Bundle
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.formatTime

/**
 * Log tag shared by every log call in this file.
 */
private const val CLASS_NAME: String = "DelayNotificationWorker"

class DelayNotificationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    companion object {
        /**
         * Builds the debug line only when the lazy logger asks for it. The line shows the enqueue
         * time, the expected time and the current time, each passed through formatTime, plus the
         * module's simple class name.
         */
        private fun buildLogMessage(time: Long, expectTime: Long, cls: Class<*>): String {
            return "doWork enqueueTime=${time.formatTime()}, expectTime=${expectTime.formatTime()}," +
                    "actual=${System.currentTimeMillis().formatTime()}, name=${cls.simpleName}"
        }
    }

    /** The application context. */
    private val appContext: Context = context.applicationContext

    /**
     * 根据输入数据实例化[AutoScanModule]，在有通知权限时发送延迟通知
     */
    override fun doWork(): Result {
        return try {
            // A missing class name ends the job at once as a failure; the non-local return inside
            // run leaves doWork directly.
            val scanClassName = inputData.getString("auto_scan_class_name")
                ?: run {
                    PhoneManagerLog.warn(CLASS_NAME, "doWork null class name")
                    return Result.failure()
                }
            val autoScanModuleClass = AutoScanModule::class.java
            // An unknown name makes Class.forName throw, and the outer catch turns that into
            // failure.
            val cls = Class.forName(scanClassName)
            if (autoScanModuleClass.isAssignableFrom(cls)) {
                // Needs an accessible no-argument constructor; otherwise newInstance throws and
                // the job fails.
                val instance = cls.getDeclaredConstructor().newInstance() as AutoScanModule
                instance.onAutoScanCreate(appContext)
                // enqueueTime defaults to 0 and expectTime to the current time; expectTime is only
                // used in the debug log.
                val enqueueTime = inputData.getLong("auto_scan_enqueue_time", 0L)
                val expectTime = inputData.getLong("auto_scan_expect_time", System.currentTimeMillis())
                // A job enqueued before the running check-up began is stale. For example,
                // enqueueTime 1000 with checkUpId 2000 while checking gives failure, and its
                // pending record is left untouched.
                if (NotificationStatisticsExp.getOrCreateFirstInstance().isChecking() &&
                    enqueueTime < NotificationStatisticsExp.getOrCreateFirstInstance().getCheckUpIdAsLong()
                ) {
                    PhoneManagerLog.info(CLASS_NAME, "doWork new check up running!")
                    return Result.failure()
                }
                // The pending record is removed before the permission check, so it is cleared even
                // when nothing gets posted.
                NotificationRecorder.getInstance().removeSinglePending(
                    appContext, instance.getDefaultGroupName(), instance.getNotificationKey(), enqueueTime, true
                )
                if (!hasPostNotificationPermission(appContext)) {
                    PhoneManagerLog.info(CLASS_NAME, "doWork no post notification permission!")
                    return Result.failure()
                }
                PhoneManagerLog.debugLazy(CLASS_NAME) { buildLogMessage(enqueueTime, expectTime, cls) }
                instance.onNotificationDequeueToSend(appContext, inputData.toBundle())
            } else {
                // A class that is not an AutoScanModule is only logged, and the job still returns
                // success.
                PhoneManagerLog.warn(CLASS_NAME, "doWork class[${StringUtils.getClassName(cls)}] not found")
            }
            Result.success()
        } catch (e: Throwable) {
            PhoneManagerLog.warn(CLASS_NAME, "doWork error: $e")
            Result.failure()
        }
    }

    /**
     * Copies only Int, Boolean, Float, Long, String, Byte and Double values; any other value, such
     * as an array, is skipped without notice.
     */
    private fun Data.toBundle(): Bundle {
        val bundle = Bundle()
        keyValueMap.forEach { (key, value) ->
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Float -> bundle.putFloat(key, value)
                is Long -> bundle.putLong(key, value)
                is String -> bundle.putString(key, value)
                is Byte -> bundle.putByte(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> {}
            }
        }
        return bundle
    }

}
