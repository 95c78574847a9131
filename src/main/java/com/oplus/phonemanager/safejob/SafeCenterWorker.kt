/*
 * Runs a scheduled background scan as a WorkManager job and also starts BackgroundScanService.
 * doWork drops the run when it begins more than 300000 ms after the schedule_time it was given, or
 * when the battery temperature is 38.0 or higher. Otherwise it starts SafeJobManager with
 * scanLatch, starts the service, and blocks on the latch for up to 280000 ms. onStopped cancels
 * the scan if WorkManager stops the job.
 */
package com.oplus.phonemanager.safejob

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.formatTime
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.service.BackgroundScanService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SafeCenterWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    private val scanner = SafeJobManager(context)
    private val scanLatch = CountDownLatch(1)

    override fun doWork(): Result {
        // A missing schedule_time defaults to 0, so the difference below becomes the whole current
        // epoch time and the job fails as late.
        val expectTime = inputData.getLong("schedule_time", 0L)
        PhoneManagerLog.debug(
            "SafeCenterWorker",
            "doWork expect time:${expectTime.formatTime()}, " +
                    "now:${System.currentTimeMillis().formatTime()}"
        )
        // Example: scheduled for 10:00:00 and running at 10:05:01 gives 301000 ms, over the 300000
        // ms (5 min) limit, so the job fails.
        if (System.currentTimeMillis() - expectTime > 300000L) {
            PhoneManagerLog.warn("SafeCenterWorker", "doWork delay too long, not execute")
            return Result.failure()
        }

        if (AppManagerUtils.getBatteryTemperature(applicationContext) >= 38.0f) {
            PhoneManagerLog.debug("SpecialJobService", "battery temperature is high")
            return Result.failure()
        }
        try {
            PhoneManagerLog.debug(
                "SafeCenterWorker",
                "doWork startScan"
            )
            scanner.setListener(null)
            scanner.startScan(scanLatch)
            // The service start sits in the same try as startScan, so an exception from it also
            // fails the job even though the scan has already begun.
            val startIntent = Intent(applicationContext, BackgroundScanService::class.java).apply {
                putExtra("start_from", "bg_scan_job")
                `package` = "com.oplus.phonemanager"
            }
            applicationContext.startService(startIntent)
        } catch (e: Throwable) {
            PhoneManagerLog.error(
                "SafeCenterWorker",
                "doWork onFailure:$e"
            )
            return Result.failure()
        }

        try {
            // A timeout releases the scanner, and a finished scan reports the gray feature start;
            // stop runs on both paths.
            if (!scanLatch.await(
                    MAX_SCAN_PROCESS_TIME,
                    TimeUnit.MILLISECONDS
                )
            ) {
                PhoneManagerLog.warn("SafeCenterWorker", "doWork scan overtime")
                scanner.release()
            } else {
                scanner.reportGrayFeatureStart()
                PhoneManagerLog.warn("SafeCenterWorker", "doWork scan finish")
            }
            scanner.stop()
        } catch (ie: InterruptedException) {
            PhoneManagerLog.error("SafeCenterWorker", "onBegin await:$ie")
            return Result.failure()
        }

        return Result.success()
    }

    override fun onStopped() {
        super.onStopped()
        PhoneManagerLog.debug("SafeCenterWorker", "onStopped cancelScan")
        try {
            scanner.cancelScan()
        } catch (e: Throwable) {
            PhoneManagerLog.error(
                "SafeCenterWorker",
                "onStopped exception:$e"
            )
        }
    }

    companion object {
        /**
         * 280000 ms is 4 min 40 s, the longest doWork waits for the scan.
         */
        private const val MAX_SCAN_PROCESS_TIME = 280000L
    }
}
