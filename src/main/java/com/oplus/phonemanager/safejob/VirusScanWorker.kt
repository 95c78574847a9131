/*
 * Runs a virus-only scan as a WorkManager job and provides its scheduling. scheduleScan
 * initializes WorkManager if needed and cancels any pending Virus_BG_SCAN job. It then enqueues a
 * one-time request delayed by 5 minutes that also needs battery not low, storage not low and a
 * connected network. When the job runs, doWork skips at a battery temperature of 38.0 or more.
 * Otherwise it starts SafeJobManager in virus-only mode with scanLatch and waits up to 280000 ms
 * for the latch.
 */
package com.oplus.phonemanager.safejob

import android.content.Context
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import androidx.work.Constraints
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.enqueueCatching
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class VirusScanWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    private val scanner = SafeJobManager(context)
    /**
     * Count of 1: await returns true once a single countDown has been made on it.
     */
    private val scanLatch = CountDownLatch(1)

    override fun doWork(): Result {
        if (AppManagerUtils.getBatteryTemperature(applicationContext) >= 38.0f) {
            PhoneManagerLog.debug("SpecialJobService", "battery temperature is high")
            return Result.failure()
        }
        try {
            PhoneManagerLog.debug(
                "VirusScanWorker",
                "doWork startScan"
            )
            scanner.setListener(null)
            // Set before startScan so the virus-only mode applies from the start of the scan.
            scanner.setVirusScanOnly(true)
            scanner.startScan(scanLatch)
        } catch (e: Throwable) {
            PhoneManagerLog.error(
                "VirusScanWorker",
                "doWork onFailure:$e"
            )
            return Result.failure()
        }

        try {
            // A false return means 280000 ms passed with the latch still at 1; the scanner is then
            // released without reporting.
            if (!scanLatch.await(
                    MAX_SCAN_PROCESS_TIME,
                    TimeUnit.MILLISECONDS
                )
            ) {
                PhoneManagerLog.warn("VirusScanWorker", "doWork scan overtime")
                scanner.release()
            } else {
                scanner.reportGrayFeatureStart()
                PhoneManagerLog.warn("VirusScanWorker", "doWork scan finish")
            }
            // Reached on both a timeout and a completed scan. An interrupt releases and stops the
            // scanner in its handler and fails the job.
            scanner.stop()
        } catch (ie: InterruptedException) {
            PhoneManagerLog.error("VirusScanWorker", "onBegin await:$ie")
            scanner.release()
            scanner.stop()
            return Result.failure()
        }

        return Result.success()
    }

    companion object {
        /**
         * 280000 ms is 4 min 40 s, during which the worker thread stays blocked.
         */
        private const val MAX_SCAN_PROCESS_TIME = 280000L

        @JvmStatic
        fun scheduleScan(context: Context, workerClass: Class<out ListenableWorker>) {
            // Initialization errors are only logged, and the getInstance calls below still run.
            if (!WorkManager.isInitialized()) {
                val configuration = Configuration.Builder().build()
                try {
                    WorkManager.initialize(
                        context.applicationContext,
                        configuration
                    )
                } catch (e: IllegalStateException) {
                    PhoneManagerLog.error(
                        "VirusScanWorker",
                        "rescheduleNotificationBgJob: WorkManager init error:" + e.message
                    )
                }
            }

            // Replaces any earlier pending request, so only the newest call's 5-minute delay
            // applies.
            WorkManager.getInstance(context).cancelAllWorkByTag("Virus_BG_SCAN")
            // Example: enqueued at 12:00, the request becomes eligible at 12:05, but it still
            // waits until battery, storage and network constraints all hold.
            val virusDetectWorkRequest = OneTimeWorkRequest.Builder(workerClass)
                .setInitialDelay(5L, TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiresBatteryNotLow(true)
                        .setRequiresStorageNotLow(true)
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .addTag("Virus_BG_SCAN")
                .build()
            WorkManager.getInstance(context).enqueueCatching(virusDetectWorkRequest)
        }

        @JvmStatic
        fun cancelScan(context: Context) {
            // Cancels work by the tag that scheduleScan adds, whether it is pending or running.
            WorkManager.getInstance(context).cancelAllWorkByTag("Virus_BG_SCAN")
        }
    }
}
