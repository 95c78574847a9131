package com.oplus.phonemanager.safejob

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.shouldSchedule
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class NotificationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Runs a light scan as a WorkManager job and waits, up to a fixed limit, for it to end. doWork
     * refuses to start when the battery temperature reads 38.0 or more, or when shouldSchedule
     * returns false. Otherwise it starts SafeJobManager with no listener and hands it scanLatch,
     * then blocks on that latch. onStopped cancels the scan when WorkManager stops the job.
     */
    private val scanner = SafeJobManager(context)
    /**
     * Count of 1, so a single countDown releases the await in doWork; each worker instance gets
     * its own latch.
     */
    private val scanLatch = CountDownLatch(1)

    override fun doWork(): Result {
        if (AppManagerUtils.getBatteryTemperature(applicationContext) >= 38.0f) {
            PhoneManagerLog.debug("SpecialJobService", "battery temperature is high")
            return Result.failure()
        }
        if (!shouldSchedule(applicationContext)) {
            return Result.failure()
        }
        try {
            PhoneManagerLog.debug(
                "NotificationWorker",
                "doWork startScan"
            )
            scanner.setListener(null)
            // Set before startScan so the light mode is in place when the scan begins.
            scanner.setLightScan(true)
            scanner.startScan(scanLatch)
        } catch (e: Throwable) {
            PhoneManagerLog.error(
                "NotificationWorker",
                "doWork onFailure:$e"
            )
            return Result.failure()
        }

        try {
            // await returns false when 280000 ms pass with the count still at 1. The timeout
            // branch releases the scanner instead of reporting, and both branches then stop it.
            if (!scanLatch.await(
                    MAX_SCAN_PROCESS_TIME,
                    TimeUnit.MILLISECONDS
                )
            ) {
                PhoneManagerLog.warn("NotificationWorker", "doWork scan overtime")
                scanner.release()
            } else {
                scanner.reportGrayFeatureStart()
                PhoneManagerLog.warn("NotificationWorker", "doWork scan finish")
            }
            scanner.stop()
        } catch (ie: InterruptedException) {
            // An interrupt while waiting fails the job straight away from this handler.
            PhoneManagerLog.error("NotificationWorker", "onBegin await:$ie")
            return Result.failure()
        }

        return Result.success()
    }

    override fun onStopped() {
        super.onStopped()
        PhoneManagerLog.debug("NotificationWorker", "onStopped cancelScan")
        try {
            // Wrapped so any exception from cancelScan is only logged and never escapes onStopped.
            scanner.cancelScan()
        } catch (e: Throwable) {
            PhoneManagerLog.error(
                "NotificationWorker",
                "onStopped exception:$e"
            )
        }
    }

    companion object {
        /**
         * 280000 ms is 4 min 40 s, the longest doWork blocks on the latch.
         */
        private const val MAX_SCAN_PROCESS_TIME = 280000L
    }
}
