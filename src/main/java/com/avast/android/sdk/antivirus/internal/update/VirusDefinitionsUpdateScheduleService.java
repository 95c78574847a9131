/*
 * Runs as a scheduled job that hands virus definitions updating off to a JobIntentService. It
 * looks up the update service component, loads that class by name and enqueues an empty Intent
 * under job id 10000. onStartJob returns false in every path, so the system treats the job as
 * finished at once while the enqueued service does the work; a missing class is only logged.
 */
package com.avast.android.sdk.antivirus.internal.update;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger;
import com.avast.android.sdk.antivirus.partner.scan.ComponentLookup;

/**
 * Job that enqueues work for the virus definitions update service.
 */
@TargetApi(26)
@Deprecated
public class VirusDefinitionsUpdateScheduleService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // If the update-service component is missing, this is only logged and the job still
        // reports false.
        final ComponentName updateServiceComponent = ComponentLookup.getComponent(ComponentLookup.ComponentKey.UPDATE_SERVICE);
        if (updateServiceComponent == null) {
            SdkLogger.updateLog.debug("VirusDefinitionsUpdateScheduleService: Unable to find virus definitions update service component name.");
            return false;
        }
        try {
            Class<?> updateServiceClass = Class.forName(updateServiceComponent.getClassName());
            JobIntentService.enqueueWork(getApplicationContext(), updateServiceClass, 10000, new Intent());
        } catch (ClassNotFoundException e) {
            SdkLogger.updateLog.errorWithCause(e, "VirusDefinitionsUpdateScheduleService: enqueueWork, class not found.");
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False tells the scheduler not to retry the job when it is stopped.
        return false;
    }
}
