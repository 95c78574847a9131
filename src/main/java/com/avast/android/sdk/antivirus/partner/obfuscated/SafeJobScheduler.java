/*
 * Schedules a periodic job for SafeCenterJobService at most about once a day, using a timestamp
 * kept under "schedule_time" in the "main_settings" preferences. schedule asks shouldScheduleOnce
 * first, then checks a settings gate and the system JobScheduler. It then either keeps a matching
 * pending job or builds a new one, and both paths end in saveScheduleTime.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.phonemanager.safejob.SafeCenterJobService;

public class SafeJobScheduler {

    /**
     * Returns true when the stored time differs from now by more than 86,400,000 ms in either
     * direction; the default of 0 makes the first call return true.
     */
    private static boolean shouldScheduleOnce(Context context) {
        SharedPreferences sp = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long beginTime = sp.getLong("schedule_time", 0);
        boolean isNeedSchedule = false;

        // Logging has its own try so that a failure while formatting the times cannot change the
        // result.
        try {
            PhoneManagerLog.debug("SafeJobScheduler", "now " + DuplicateFileFinder.formatDateTime(now));
            PhoneManagerLog.debug("SafeJobScheduler", "begin " + DuplicateFileFinder.formatDateTime(beginTime));
        } catch (Exception e) {
            PhoneManagerLog.warn("SafeJobScheduler", "isNeedScheduleOnce() e: " + e);
        }

        // 防止太频繁设置
        if (Math.abs(now - beginTime) > 24 * 3600 * 1000) {
            isNeedSchedule = true;
        }
        PhoneManagerLog.debug("SafeJobScheduler", "isNeedScheduleOnce() - " + isNeedSchedule);
        return isNeedSchedule;
    }

    public static void schedule(Context context) {
        try {
            ComponentName componentName;
            if (!shouldScheduleOnce(context)) {
                return;
            }
            if (!AppSettings.isBeyondCtaGap(context)) {
                PhoneManagerLog.warn("SafeJobScheduler", "NOT beyond gap, return.");
                return;
            }
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler == null) {
                PhoneManagerLog.warn("SafeJobScheduler", "scheduler null, return.");
                return;
            }
            // Scheduling under the same id replaces a pending job, so one is kept only if its
            // service class name contains the checked package, it is not persisted and it does not
            // require device idle.
            JobInfo job = scheduler.getPendingJob(2009201);
            if (job != null) {
                if (job.getService().getClassName().contains("com.oplus.phonemanager")
                        && !job.isPersisted()
                        && !job.isRequireDeviceIdle()) {
                    saveScheduleTime(context);
                    PhoneManagerLog.debug("SafeJobScheduler", "Has pending SAFE JOB, return.");
                    return;
                }
            }
            componentName = new ComponentName(context, SafeCenterJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(2009201, componentName);
            // With the platform feature, battery idle is not required; without it, the job runs
            // only while charging.
            if (FeatureCompat.hasFeature("oplus.software.power.jobscheduler")) {
                PhoneManagerLog.info("SafeJobScheduler", "JOB SUPPORT requiresBattIdle false");
                JobBuilderHelper.setRequiresBatteryIdle(builder, false, 0);
            } else {
                PhoneManagerLog.debug("SafeJobScheduler", "ONLY CHARGING");
                builder.setRequiresCharging(true);
            }
            JobBuilderHelper.setPersisted(builder, true);
            // 12 × 60 × 60 × 1000 = 43,200,000 ms, a twelve-hour period.
            builder.setPeriodic(12 * 60 * 60 * 1000);
            int result = scheduler.schedule(builder.build());
            if (result > 0) {
                PhoneManagerLog.debug("SafeJobScheduler", "SAFE JOB OK!");
            }
            // The time is saved whatever schedule returned, so the next call within a day returns
            // early either way.
            saveScheduleTime(context);
        } catch (Exception e) {
            PhoneManagerLog.error("SafeJobScheduler", "exception : " + e);
        }
    }

    private static void saveScheduleTime(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("schedule_time", System.currentTimeMillis());
        editor.apply();
    }
}
