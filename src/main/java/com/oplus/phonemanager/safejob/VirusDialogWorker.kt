/*
 * Schedules and then shows the virus dialog activity from a delayed WorkManager job.
 * scheduleDialog initializes WorkManager if needed, cancels any pending job tagged
 * Virus_BG_DIALOG, and enqueues one one-time request that runs after 5 minutes. That request
 * requires the device to be idle except in the test environment. When the job runs, doWork picks
 * the delete entry if the stored time is more than 7 days old, stamping a new time. Otherwise it
 * picks the scan entry, which the China region skips, and then launches VirusDialogActivity in a
 * new task.
 */
package com.oplus.phonemanager.safejob

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import androidx.work.Constraints
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.enqueueCatching
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.pmdtool.getEnvType
import java.util.concurrent.TimeUnit

class VirusDialogWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    private val appContext = context

    override fun doWork(): Result {
        // Defaults to 0 when nothing is stored, so the first run counts as more than 7 days and
        // takes the delete entry.
        val preTime =
            SharedPreferencesUtil.getValue(appContext.applicationContext, "sp_last_virus_delete_page_time", 0L)
        val curTime = System.currentTimeMillis()
        // More than 7 days since the delete page was last shown
        val needShow = curTime - preTime!! > 604800000L
        PhoneManagerLog.debug(TAG, "doWork scan needShow = $needShow dialog")
        val intent = Intent().apply {
            if (needShow) {
                // The time is stored before the activity starts, so the 7-day window restarts from
                // this run.
                SharedPreferencesUtil.put(appContext, "sp_last_virus_delete_page_time", System.currentTimeMillis())
                putExtra(
                    "ENTER_FROM_TYPE",
                    "ENTER_FROM_DELETE"
                )
            } else {
                putExtra(
                    "ENTER_FROM_TYPE",
                    "ENTER_FROM_SCAN"
                )
                if (FeatureOption.isChinaRegion()) {
                    PhoneManagerLog.debug(TAG, "doWork not show scan dialog")
                    // apply is inline, so this return leaves doWork itself, and no activity is
                    // started in the China region.
                    return Result.failure()
                }
            }
            component = ComponentName(
                appContext.packageName,
                "com.oplus.phonemanager.virusdetect.VirusDialogActivity"
            )
            // NEW_TASK is required to start an activity from a non-activity context such as this
            // worker's.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        appContext.startActivity(intent)
        return Result.success()
    }

    companion object {

        @JvmStatic
        fun scheduleDialog(context: Context, workerClass: Class<out ListenableWorker>) {
            // initialize throws IllegalStateException if WorkManager got set up in between; that
            // is only logged, and getInstance below is used anyway.
            if (!WorkManager.isInitialized()) {
                val configuration = Configuration.Builder().build()
                try {
                    WorkManager.initialize(
                        context.applicationContext,
                        configuration
                    )
                } catch (e: IllegalStateException) {
                    PhoneManagerLog.error(
                        TAG,
                        "rescheduleNotificationBgJob: WorkManager init error:" + e.message
                    )
                }
            }

            // Cancelling by tag first means a repeated call replaces the pending request and
            // restarts the 5-minute delay.
            WorkManager.getInstance(context).cancelAllWorkByTag("Virus_BG_DIALOG")
            // Only ENV_TEST turns the idle requirement off; pre-release, release and any other
            // value keep it.
            val shouldUseControl = when (getEnvType()) {
                "ENV_TEST" -> false
                "ENV_PRE_RELEASE", "ENV_RELEASE" -> true
                else -> true
            }
            PhoneManagerLog.debug(
                TAG,
                "scheduleVirusDialogWorker and useControl=$shouldUseControl"
            )
            val virusDetectWorkRequest = OneTimeWorkRequest.Builder(workerClass)
                .setInitialDelay(5L, TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiresDeviceIdle(shouldUseControl)
                        .build()
                )
                .addTag("Virus_BG_DIALOG")
                .build()
            WorkManager.getInstance(context).enqueueCatching(virusDetectWorkRequest)
        }

        @JvmStatic
        fun cancelDialog(context: Context) {
            // Cancels work by the same tag that scheduleDialog adds.
            WorkManager.getInstance(context).cancelAllWorkByTag("Virus_BG_DIALOG")
        }

        private const val TAG = "VirusDialogWorker"
    }
}
