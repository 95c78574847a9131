/*
 * Schedules or cancels the periodic virus definitions update through WorkManager or the platform
 * JobScheduler. scheduleNextRun picks WorkManager when the config names a callback class and
 * JobScheduler otherwise. Each path schedules only while sending is enabled and cancels otherwise.
 * The first update runs at once when UpdateSettings reports no previous update (-1); later ones
 * wait 8 hours.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import static com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger.updateLog;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.avast.android.sdk.antivirus.internal.update.VirusDefinitionsUpdateScheduleService;
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateSettings;

import java.util.concurrent.TimeUnit;

public abstract class UpdateScheduler {

    /**
     * Job id 11000 is used both to schedule and to cancel, and scheduling with an existing id
     * replaces the pending job.
     */
    public static void scheduleJob(Context context, ScanConfig config) {
        if (config.isSendEnabled()) {
            final JobInfo.Builder builder = new JobInfo.Builder(11000, new ComponentName(context, VirusDefinitionsUpdateScheduleService.class));

            // run at once before the first update, otherwise wait 8 hours
            long minimumLatencyMillis;
            final long lastUpdate = UpdateSettings.get(context.getApplicationContext()).getLastUpdate();
            if (lastUpdate == -1) {
                minimumLatencyMillis = 0;
            } else {
                // 28800000 ms is 8 hours.
                minimumLatencyMillis = 28800000L;
            }
            // A zero override deadline makes the first job run without waiting for its network
            // constraint.
            if (minimumLatencyMillis == 0) {
                builder.setOverrideDeadline(0);
            }
            builder.setMinimumLatency(minimumLatencyMillis);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            updateLog.debug("VirusDefinitionsUpdateScheduleHelper setMinimumLatency %d", minimumLatencyMillis);

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // The result code is only logged.
                final int resultCode = jobScheduler.schedule(builder.build());
                updateLog.debug("VirusDefinitionsUpdateScheduleHelper resultCode %d", resultCode);
            }
        } else {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                scheduler.cancel(11000);
            }
        }
    }

    /**
     * Enqueues an 8-hour periodic request for the configured callback worker under a unique name,
     * needing a connected network, with linear backoff from 10 minutes.
     */
    public static void scheduleWork(Context context, ScanConfig config) {
        WorkManager workManager = WorkManager.getInstance(context);

        if (config.isSendEnabled() && config.getCallbackClass() != null) {
            updateLog.debug("WorkManager enqueueWork");
            PeriodicWorkRequest.Builder updateWorker =
                    new PeriodicWorkRequest.Builder((Class<? extends ListenableWorker>) config.getCallbackClass(), 8L, TimeUnit.HOURS);

            Constraints updateConstraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            final long lastUpdate = UpdateSettings.get(context.getApplicationContext()).getLastUpdate();
            if (lastUpdate == -1) {
                // first run
                updateWorker.setInitialDelay(0L, TimeUnit.MICROSECONDS);
            } else {
                updateWorker.setInitialDelay(8L, TimeUnit.HOURS);
            }

            updateWorker.setConstraints(updateConstraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10L, TimeUnit.MINUTES);

            // KEEP leaves an already enqueued request as it is, so repeated calls do not reset its
            // schedule or initial delay.
            workManager.enqueueUniquePeriodicWork("avast-android-sdk-antivirus-update", ExistingPeriodicWorkPolicy.KEEP, updateWorker.build());
        } else {
            // Also cancels when sending is enabled but no callback class is set.
            workManager.cancelUniqueWork("avast-android-sdk-antivirus-update");
        }
    }

    public static void scheduleNextRun(Context context, ScanConfig config) {
        if (config.getCallbackClass() != null ) {
            updateLog.debug("scheduleNextUpdateRun WorkManager");
            scheduleWork(context, config);
        }
        else {
            new Intent().setComponent(ComponentLookup.getComponent(ComponentLookup.ComponentKey.UPDATE_SERVICE));
            updateLog.debug("scheduleNextUpdateRun JobScheduler");
            scheduleJob(context, config);
        }
    }
}
