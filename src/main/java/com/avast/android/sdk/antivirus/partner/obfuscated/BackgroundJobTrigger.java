/*
 * Decides whether a background check is due and, if so, runs one full pass. runScan goes ahead
 * when userTriggered or forceScan is set, or when isScanDue finds that the interval for the
 * auto_examination mode has passed since begin_time. A pass stores a new begin_time, cancels
 * earlier workers and notifications, sets up a BackgroundAutoOptManager, schedules the dialog
 * worker, waits two seconds, runs and releases the modules, then stores job_end_time. The flags
 * are set through their setters before runScan, and this class never resets them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.phonemanager.common.notification.NotificationConfigHelperKt;
import com.oplus.phonemanager.common.notification.NotificationHelper;
import com.oplus.phonemanager.common.notification.NotificationStatisticsExp;
import com.oplus.phonemanager.pmdtool.PmdtoolMessageHelperKt;
import com.oplus.phonemanager.safejob.VirusDialogWorker;
import com.oplus.phonemanager.safejob.VirusScanWorker;

public class BackgroundJobTrigger implements IJobTriggerScan {
    private boolean forceScan = false;
    private boolean userTriggered = false;

    /**
     * Mode 2 and any unknown mode are never due. Mode 0 needs more than 86,400,000 ms (24 hours)
     * since begin_time, and mode 1 needs more than 259,200,000 ms (72 hours). For example,
     * begin_time 1,000 and now 86,401,001 give a gap of 86,400,001, so mode 0 is due. With no
     * stored begin_time the default of 0 makes modes 0 and 1 due at once.
     */
    private boolean isScanDue(Context context) {
        boolean isDue = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
        int mode = sharedPreferences.getInt("auto_examination", 0);
        if (mode == 2) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long beginTime = sharedPreferences.getLong("begin_time", 0);
        if (mode == 0 && currentTimeMillis - beginTime > 86400000)
            isDue = true;
        if (mode == 1 && currentTimeMillis - beginTime > 259200000)
            isDue = true;
        PmdtoolMessageHelperKt.sendLogIfEnabled("LOG_TAG_BACKGROUND_JOB", isDue, String.valueOf(mode));
        return isDue;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so a
     * later isScanDue sees the new time.
     */
    private void saveBeginTime(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE).edit();
        edit.putLong("begin_time", System.currentTimeMillis());
        edit.apply();
    }

    private void saveJobEndTime(Context context) {
        SharedPreferencesUtil.putLong(context, "job_end_time", System.currentTimeMillis());
    }

    @Override
    public void cancel() {
    }

    @Override
    public void startScan(Context context, long timeout) {
        runScan(context, timeout, false);
    }

    @Override
    public String getName() {
        return "BackgroundJob";
    }

    @Override
    public void startDefaultScan(Context context) {
        startScan(context, 280000);
    }

    @Override
    public void runScan(Context context, long timeout, boolean isScanForNotification) {
        PhoneManagerLog.debug("BackgroundJobTrigger", "BackgroundJobTrigger scan enter");
        try {
            // When either flag is set, short-circuit evaluation skips isScanDue, so its log line
            // is not sent.
            if (this.userTriggered || this.forceScan || isScanDue(context)) {
                PhoneManagerLog.info("BackgroundJobTrigger", "BackgroundJobTrigger scan ----");
                NotificationStatisticsExp.getInstance().onCheckUpStart(context, isScanForNotification);
                JobStatistics.reportScanStart(context, "background_scan_time");
                // Stored before scanning, so the next due check measures from this pass's start,
                // even if the pass later fails.
                saveBeginTime(context);
                // Clears pending work and notifications from earlier passes before the dialog
                // worker is scheduled again below.
                NotificationConfigHelperKt.cancelBackgroundScanWorker(context);
                NotificationHelper.cancelExpiredNotifications(context, false);
                VirusScanWorker.cancelScan(context);
                VirusDialogWorker.cancelDialog(context);
                BackgroundAutoOptManager backgroundAutoOptManager = new BackgroundAutoOptManager(context);
                backgroundAutoOptManager.addDefaultModules(this.forceScan, this.userTriggered);
                VirusDialogWorker.scheduleDialog(context, VirusDialogWorker.class);
                try {
                    // An interrupt is only logged, and the scan still proceeds.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    PhoneManagerLog.error("BackgroundJobTrigger", "thread sleep exception : " + e);
                }
                backgroundAutoOptManager.startAutoScan(timeout);
                backgroundAutoOptManager.releaseModules();
                NotificationStatisticsExp.getInstance().onCheckUpOver(context);
                saveJobEndTime(context);
                PhoneManagerLog.info("BackgroundJobTrigger", "BackgroundJobTrigger scan end");
                return;
            }
            PhoneManagerLog.debug("BackgroundJobTrigger", "do not need scan,return");
        } catch (Exception e) {
            PhoneManagerLog.error("BackgroundJobTrigger", "scan exception : " + e);
        }
    }

    /**
     * Also passed to addDefaultModules, and it stays in effect for every later runScan until it is
     * set back to false.
     */
    public void setForceScan(boolean forceScan) {
        this.forceScan = forceScan;
    }

    public void setUserTriggered(boolean userTriggered) {
        this.userTriggered = userTriggered;
    }
}
