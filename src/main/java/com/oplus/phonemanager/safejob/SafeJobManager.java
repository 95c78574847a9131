/*
 * Runs a device safety scan on a dedicated HandlerThread. startScan posts MSG_APP_SCAN, whose
 * handler asks for the deep-sleep traffic exemption, tells the listener and calls runScan. runScan
 * works in three phases: scanTriggers, whose gray-product work is handed to a second HandlerThread
 * and awaited through grayLatch; then specialTriggers; then the general triggers. Before each
 * trigger it reads the thermal level and the cancelled flag, and collects durations into a
 * statistics map. finishScanDelayed counts down the caller's latch and later posts
 * MSG_APP_SCAN_FINISH. cancelScan quits both threads, so an instance cannot scan after it.
 */
package com.oplus.phonemanager.safejob;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileFinder;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanTimePrefs;
import com.avast.android.sdk.antivirus.partner.obfuscated.ThirdSpecialAppScanTrigger;
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.IJobTriggerScan;
import com.avast.android.sdk.antivirus.partner.obfuscated.UnusedFileTrigger;
import com.avast.android.sdk.antivirus.partner.obfuscated.JobStatistics;
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationWorkerSchedulerKt;
import com.avast.android.sdk.antivirus.partner.obfuscated.GrayProductJob;
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundJobTrigger;
import com.avast.android.sdk.antivirus.partner.obfuscated.SafeScanListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanSwitch;
import com.avast.android.sdk.antivirus.partner.obfuscated.RedPointJob;
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundScanMarker;
import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.IdleOptimizeTrigger;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashCacheTrigger;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialClearTaskBase;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings;
import com.avast.android.sdk.antivirus.partner.obfuscated.QqSpecialScanTrigger;
import com.avast.android.sdk.antivirus.partner.obfuscated.WhatsAppScanTrigger;
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneTriggerListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialScanTrigger;
import com.avast.android.sdk.antivirus.partner.obfuscated.JitterUtils;
import com.oplus.phonemanager.addefender.AdDefenderJobTrigger;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.feature.GrayProductFeature;
import com.oplus.phonemanager.pmdtool.PmdtoolMessageHelperKt;
import com.oplus.util.OplusHoraeThermalHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SafeJobManager {
    /**
     * Time budget in milliseconds shared by every trigger: each receives this value minus the time
     * already spent since the scan began. A trigger starting 30000 ms in gets 250000; past 280000
     * ms the value passed is negative.
     */
    private static final int GRAY_SCAN_TIME_MAX = 280000;
    public static final int MSG_APP_SCAN = 1001;
    public static final int MSG_APP_SCAN_FINISH = 1002;
    public static final String TAG = "SafeCenterJobManager";
    /**
     * Set by cancelScan and checked by runScan only before each trigger starts, so a trigger
     * already running is not interrupted by this flag.
     */
    private boolean cancelled;
    private Context context;
    private Handler jobHandler;
    private HandlerThread jobThread;
    /**
     * When true, initTriggers builds only the BackgroundJobTrigger, with force scan enabled.
     */
    private boolean lightScan;
    /**
     * Latch supplied by the caller of startScan; counted down when a scan finishes or stops at a
     * cancellation check.
     */
    private CountDownLatch scanLatch;
    private Handler scanHandler;
    private SafeScanListener listener;
    private HandlerThread scanThread;

    /**
     * Runs only the field initializers: context, handlers and threads stay null and the trigger
     * lists stay empty.
     */
    public SafeJobManager() {
    }

    /**
     * Starts both handler threads and builds the triggers for full-scan mode, because lightScan is
     * still false here.
     */
    public SafeJobManager(Context context) {
        this.context = context;
        initHandlers();
        initTriggers();
    }

    /**
     * Code 7 is reported when the BackgroundJobTrigger step was reached but scanGray never began.
     * Interrupting scanThread makes a pending grayLatch.await throw, which runScan catches before
     * moving on to its later phases.
     */
    public void release() {
        if (this.listener != null) {
            this.listener.onScanEnd();
        }
        if (this.grayStarted && !this.grayScanned) {
            GrayProductFeature.statisticsSyncRuleBlocked(this.context, 1, 7);
        }
        sendDeepSleepRequest(false);
        if (this.scanThread != null) {
            this.scanThread.interrupt();
        }
        forceGc();
    }

    /**
     * Sends the same start or stop request to two system packages, each broadcast limited to
     * receivers holding the given permission.
     */
    private void sendDeepSleepRequest(boolean enable) {
        Intent intent = new Intent("oppo.intent.action.DEEP_SLEEP_ESPECIAL_TRAFFIC_REQ");
        intent.setPackage("com.coloros.oppoguardelf");
        intent.putExtra("req", enable ? "start" : "stop");
        intent.putExtra("pkg", "com.oplus.phonemanager");
        this.context.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE");
        intent = new Intent("oplus.intent.action.DEEP_SLEEP_ESPECIAL_TRAFFIC_REQ");
        intent.setPackage("com.oplus.battery");
        intent.putExtra("req", enable ? "start" : "stop");
        intent.putExtra("pkg", "com.oplus.phonemanager");
        this.context.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE");
    }

    /**
     * Both scan messages are handled on scanThread. runScan blocks that thread for the whole scan,
     * so a finish message queued during a scan runs only after it.
     */
    private void initHandlers() {
        this.scanThread = new HandlerThread(SafeJobManager.class.getSimpleName());
        this.scanThread.start();
        this.scanHandler = new Handler(this.scanThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SafeJobManager.MSG_APP_SCAN) {
                    SafeJobManager.this.sendDeepSleepRequest(true);
                    if (SafeJobManager.this.listener != null) {
                        SafeJobManager.this.listener.onScanStart();
                    }
                    SafeJobManager.this.runScan();
                } else if (msg.what == SafeJobManager.MSG_APP_SCAN_FINISH) {
                    if (SafeJobManager.this.listener != null) {
                        SafeJobManager.this.listener.onScanEnd();
                    }
                    SafeJobManager.this.sendDeepSleepRequest(false);
                }
            }
        };
        // separate thread so the gray product scan runs alongside the other triggers
        this.jobThread = new HandlerThread("SafeCenterJobManager");
        this.jobThread.start();
        this.jobHandler = new Handler(this.jobThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Expects msg.obj to be a Long timeout; runScan is the only sender.
                SafeJobManager.this.scanGray(((Long) msg.obj).longValue());
            }
        };
    }

    /**
     * List order is run order. scanTriggers always gets exactly one BackgroundJobTrigger, while
     * the general and special lists are filled only outside light mode.
     */
    private void initTriggers() {
        if (!this.lightScan) {
            this.triggers.add(new SceneTriggerListener());
            this.triggers.add(new UnusedFileTrigger());
            this.triggers.add(new TrashCacheTrigger());
            if (FeatureOption.isAdDefenderEnabled()) {
                PhoneManagerLog.debug(TAG, "initTriggers AdDefenderJobTrigger");
                this.triggers.add(new AdDefenderJobTrigger());
            }
            if (FeatureOption.isAllExpRegionNonOnePlusStatic()) {
                PhoneManagerLog.debug(TAG, "initTriggers RedPointJobTrigger");
                this.triggers.add(new RedPointJob());
            }
            this.triggers.add(new IdleOptimizeTrigger());
            // Each special trigger is added only when its preference switch is on.
            if (SpecialCleanSwitch.isOn(this.context, "qq_preference_switch")) {
                this.specialTriggers.add(new QqSpecialScanTrigger());
            }
            if (SpecialCleanSwitch.isOn(this.context, "whatsapp_preference_switch")) {
                this.specialTriggers.add(new WhatsAppScanTrigger());
            }
            // Placed in the general list rather than the special one, so it runs in the last phase
            // even when the special phase is skipped.
            if (ThirdSpecialAppScanTrigger.isScanTimeEnough(this.context)) {
                this.triggers.add(new ThirdSpecialAppScanTrigger());
            }
        }
        BackgroundJobTrigger backgroundJobTrigger = new BackgroundJobTrigger();
        backgroundJobTrigger.setForceScan(this.lightScan);
        this.scanTriggers.add(backgroundJobTrigger);
    }

    /**
     * Call before startScan. The lists are cleared first so that rebuilding does not append
     * duplicates.
     */
    public void setLightScan(boolean lightScan) {
        this.lightScan = lightScan;
        // The constructor built the triggers for a full scan; they are built again for this mode.
        this.triggers.clear();
        this.specialTriggers.clear();
        this.scanTriggers.clear();
        initTriggers();
    }

    private boolean virusScanOnly;
    /**
     * Once true, whether set here or by runScan, it stays true for later scans on this instance
     * until this setter is called again.
     */
    public void setVirusScanOnly(boolean lightScan) {
        this.virusScanOnly = lightScan;
    }

    public void setListener(SafeScanListener listener) {
        this.listener = listener;
    }

    /**
     * The runnable runs on scanThread after any scan already in progress. Handler.post returns
     * false once the thread has quit.
     */
    boolean postTask(Runnable runnable) {
        return this.scanHandler.post(runnable);
    }

    /**
     * Runs on scanThread. Statistics keys hold durations only above 100 ms, and the temperature of
     * every trigger considered is recorded in scanResults, including skipped ones.
     */
    private void runScan() {
        // Cleared so the temperature report from finishScanDelayed covers only this run.
        this.scanResults.clear();
        // When AppSettings.isStatementAccepted is false, China-region builds end the scan at once and other builds fall back
        // to virus-only mode.
        if (!AppSettings.isStatementAccepted(this.context)) {
            if (FeatureOption.isChinaRegion()) {
                PhoneManagerLog.debug("SpecialJobService", "NOT allow network, safejob return.");
                finishScanNow();
                return;
            } else {
                PhoneManagerLog.debug("SpecialJobService", "scan mIsVirusScanOnly");
                this.virusScanOnly = true;
            }
        }

        Context context = this.context;
        // A default of 0 means a first run always passes the four-hour check.
        long lastScanTime = SharedPreferencesUtil.getValue(context, "last_safe_job_start_time", 0L).longValue();
        // skip when the previous job started less than 4 hours ago
        if (!this.virusScanOnly && System.currentTimeMillis() - lastScanTime < 14400000L) {
            PhoneManagerLog.info(TAG, "scan last scan time:" + lastScanTime);
            finishScanNow();
            NotificationWorkerSchedulerKt.reschedule(this.context, NotificationWorker.class, true);
            return;
        }
        // Stored before any work, so a run that is later cancelled, or ended by the light-scan
        // check below, still counts toward the four-hour window.
        SharedPreferencesUtil.put(this.context, "last_safe_job_start_time", System.currentTimeMillis());
        long sIXHoursTime = JitterUtils.getTodayZeroTime(1000L);
        // This local flag differs from the lightScan field. It is true when the previous start is
        // at or after the value from getTodayZeroTime, and it only suppresses the special phase.
        boolean isLightScan = !this.virusScanOnly && lastScanTime >= sIXHoursTime;
        if (this.lightScan && FeatureOption.isChinaRegion()) {
            PhoneManagerLog.info(TAG, "scan() light scan not exp");
            finishScanNow();
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, String> data = new HashMap<>();
        PhoneManagerLog.info("SpecialJobService", "START Scan. is light scan = " + isLightScan);
        ScanThreadManager.getInstance().setThreadLevel(2);
        // A CountDownLatch cannot be reset, so a new one is made for each run.
        this.grayStarted = false;
        this.grayScanned = false;
        this.grayLatch = new CountDownLatch(1);
        // Stays 0 when no gray message is sent; await then returns at once with the latch's
        // current state.
        long mGrayScanTimeLimit = 0;
        for (IJobTriggerScan trigger : this.scanTriggers) {
            if (!this.virusScanOnly || (trigger instanceof BackgroundJobTrigger)) {
                float nowTem = OplusHoraeThermalHelper.getInstance().getCurrentThermal();
                this.scanResults.add(new Pair(trigger.getName(), Float.valueOf(nowTem)));
                // Only China-region builds skip a trigger at 38.0 or above; other regions always
                // run it.
                if (!FeatureOption.isChinaRegion() || !(nowTem >= 38.0F)) {
                    long startScanTime = System.currentTimeMillis();
                    try {
                        // A cancelled scan stops here without calling finishScanDelayed, so the
                        // finish message, and the listener's onScanEnd from it, are not posted.
                        if (this.cancelled) {
                            long gap;
                            PhoneManagerLog.info("SpecialJobService", " IJobTriggerScan scan cancel");
                            gap = System.currentTimeMillis() - currentTimeMillis;
                            if (gap > 100) {
                                data.put("bg_scan_time", String.valueOf(gap));
                                data.put("bg_scan_canceled", String.valueOf(1));
                                StatisticsReporter.reportCustomEvent(this.context, "SafeCenter_QL", "BG_scan", data);
                            }
                            if (this.scanLatch != null) {
                                this.scanLatch.countDown();
                                return;
                            }
                            return;
                        }
                        // Example: if this trigger starts 5000 ms after currentTimeMillis, it gets
                        // 275000 ms.
                        long scanTimeLimit = GRAY_SCAN_TIME_MAX - (startScanTime - currentTimeMillis);
                        if (trigger instanceof BackgroundJobTrigger) {
                            this.grayStarted = true;
                            // In virus-only mode no gray scan is queued, and counting the latch
                            // down makes the later await return true at once.
                            if (this.virusScanOnly) {
                                this.grayLatch.countDown();
                            } else if (this.jobHandler != null) {
                                Message message = Message.obtain();
                                message.obj = Long.valueOf(scanTimeLimit);
                                this.jobHandler.sendMessage(message);
                                mGrayScanTimeLimit = scanTimeLimit;
                            }
                            ((BackgroundJobTrigger) trigger).setUserTriggered(this.virusScanOnly);
                        }
                        PhoneManagerLog.debug(TAG, "scan name = " + trigger.getName());
                        trigger.runScan(this.context, scanTimeLimit, this.lightScan);
                    } catch (Exception e) {
                        PhoneManagerLog.error("SpecialJobService", "simpleScanItem " + trigger + "\n e: " + e);
                    }
                    long gap2 = System.currentTimeMillis() - startScanTime;
                    if (gap2 > 100) {
                        PhoneManagerLog.info("SpecialJobService", "simpleScanItem " + trigger.getName() + ": " + gap2);
                        data.put(trigger.getName(), String.valueOf(gap2));
                    }
                } else {
                    PhoneManagerLog.debug("SpecialJobService", "skip IJobTriggerScan for temperature high");
                }
            }
        }

        long scanStartTime;
        long costTime;
        try {
            PhoneManagerLog.info("SpecialJobService", "start wait GrayProductJobTrigger");
            // A false result means the timeout passed and the gray scan may still be running on
            // jobThread; the result is only logged.
            boolean finishGray = this.grayLatch.await(mGrayScanTimeLimit, TimeUnit.MILLISECONDS);
            PhoneManagerLog.debug(TAG, "after gray finished = " + finishGray + ",gray scan time = " + this.grayScanTime);
            if (this.grayScanTime > 100) {
                data.put("GrayProductJob", String.valueOf(this.grayScanTime));
            }
        } catch (InterruptedException e) {
            PhoneManagerLog.error(TAG, "mGrayLatch interrupted");
        }

        // The special phase needs a full, non-light run and SpecialScanTrigger.shouldTriggerScan
        // to agree; the time is stored before any special trigger runs.
        if (!isLightScan && !this.virusScanOnly && SpecialScanTrigger.shouldTriggerScan(this.context)) {
            ScanTimePrefs.setAutoScanTencentTime(this.context, System.currentTimeMillis());
            for (SpecialScanTrigger specialTrigger : this.specialTriggers) {
                float temperature = OplusHoraeThermalHelper.getInstance().getCurrentThermal();
                this.scanResults.add(new Pair(specialTrigger.getScanType(), Float.valueOf(temperature)));
                if (!FeatureOption.isChinaRegion() || !(temperature >= 38.0F)) {
                    scanStartTime = System.currentTimeMillis();
                    try {
                        if (this.cancelled) {
                            PhoneManagerLog.info("SpecialJobService", " SpecialScanTrigger scan cancel");
                            costTime = System.currentTimeMillis() - currentTimeMillis;
                            if (costTime > 100) {
                                data.put("bg_scan_time", String.valueOf(costTime));
                                data.put("bg_scan_canceled", String.valueOf(1));
                                StatisticsReporter.reportCustomEvent(this.context, "SafeCenter_QL", "BG_scan", data);
                            }
                            if (this.scanLatch != null) {
                                this.scanLatch.countDown();
                                return;
                            }
                            return;
                        } else if (specialTrigger.canTrigger(this.context)) {
                            PhoneManagerLog.info("SpecialJobService", specialTrigger.getScanType() + " START TRASH Scan");
                            specialTrigger.onReset();
                            long scanFinishTime = System.currentTimeMillis();
                            // The invalid flag is false while the clear tasks run. The total size
                            // is then saved under a per-type key, and the flag is set back to
                            // true.
                            SharedPreferencesUtil.put(this.context, "preview_cache_invalid_key", Boolean.valueOf(false));
                            for (SpecialClearTaskBase task : specialTrigger.getScanner().tasks) {
                                task.runAllTasks();
                            }

                            SharedPreferencesUtil.put(this.context, "Trash_size_new_" + specialTrigger.getScanType(), PreviewCacheManager.getInstance().getTotalSize(specialTrigger.getScanType()));
                            SharedPreferencesUtil.put(this.context, "preview_cache_invalid_key", Boolean.valueOf(true));
                            // The time saved is the one captured before the tasks ran.
                            specialTrigger.start(this.context);
                            specialTrigger.stop(this.context);
                            specialTrigger.saveLastScanTime(this.context, scanFinishTime);
                            specialTrigger.triggerIfDue(this.context);
                            PhoneManagerLog.debug(TAG, specialTrigger.getScanType() + " scanFinishTime: " + DuplicateFileFinder.formatDateTime(System.currentTimeMillis()));
                        } else {
                            continue;
                        }
                    } catch (Exception e) {
                        PhoneManagerLog.error("SpecialJobService", "trigger " + specialTrigger + "\n e: " + e);
                        PhoneManagerLog.error(TAG, "exception : " + e);
                    }
                    costTime = System.currentTimeMillis() - scanStartTime;
                    if (costTime > 100) {
                        PhoneManagerLog.info("SpecialJobService", "SpecialScanItem " + specialTrigger.getScanType() + ": " + costTime);
                        data.put(specialTrigger.getScanType(), String.valueOf(costTime));
                    }
                } else {
                    PhoneManagerLog.debug("SpecialJobService", "skip SpecialScanTrigger for temperature high");
                }
            }
        } else {
            PhoneManagerLog.info(TAG, "app's scan don't start");
        }

        // The general triggers use the same inline budget formula as the first phase, but no gray
        // handoff.
        if (!this.virusScanOnly) {
            for (IJobTriggerScan trigger : this.triggers) {
                float temRntil = OplusHoraeThermalHelper.getInstance().getCurrentThermal();
                this.scanResults.add(new Pair(trigger.getName(), Float.valueOf(temRntil)));
                if (!FeatureOption.isChinaRegion() || !(temRntil >= 38.0F)) {
                    scanStartTime = System.currentTimeMillis();
                    try {
                        if (this.cancelled) {
                            PhoneManagerLog.info("SpecialJobService", " IJobTriggerScan scan cancel");
                            costTime = System.currentTimeMillis() - currentTimeMillis;
                            if (costTime > 100) {
                                data.put("bg_scan_time", String.valueOf(costTime));
                                data.put("bg_scan_canceled", String.valueOf(1));
                                StatisticsReporter.reportCustomEvent(this.context, "SafeCenter_QL", "BG_scan", data);
                            }
                            if (this.scanLatch != null) {
                                this.scanLatch.countDown();
                                return;
                            }
                            return;
                        }
                        PhoneManagerLog.debug(TAG, "scan name = " + trigger.getName());
                        trigger.runScan(this.context, GRAY_SCAN_TIME_MAX - (scanStartTime - currentTimeMillis), this.lightScan);
                    } catch (Exception e) {
                        PhoneManagerLog.error("SpecialJobService", "simpleScanItem " + trigger + "\n e: " + e);
                    }

                    costTime = System.currentTimeMillis() - scanStartTime;
                    if (costTime > 100) {
                        PhoneManagerLog.info("SpecialJobService", "simpleScanItem " + trigger.getName() + ": " + costTime);
                        data.put(trigger.getName(), String.valueOf(costTime));
                    }
                } else {
                    PhoneManagerLog.debug("SpecialJobService", "skip IJobTriggerScan for temperature high");
                }
            }
        }

        PmdtoolMessageHelperKt.sendLogIfEnabled("LOG_TAG_SAFE_CENTER_JOB", true, "");
        PmdtoolMessageHelperKt.setDebugEnabled(false);
        PhoneManagerLog.info("SpecialJobService", "scan() all scan complete !!");
        forceGc();
        // The total is reported without bg_scan_canceled, which sets a finished run apart from a
        // cancelled one.
        long totalCostTime = System.currentTimeMillis() - currentTimeMillis;
        if (totalCostTime > 100) {
            data.put("bg_scan_time", String.valueOf(totalCostTime));
            StatisticsReporter.reportCustomEvent(this.context, "SafeCenter_QL", "BG_scan", data);
        }
        PhoneManagerLog.debug("SpecialJobService", "mBGScanStatisticsMap: " + data);
        // The caller's latch is counted down at once, while the listener's end call and the
        // deep-sleep stop come 30 seconds later on scanThread.
        finishScanDelayed(30000);
        NotificationWorkerSchedulerKt.reschedule(this.context, NotificationWorker.class, true);
    }

    /**
     * Resets per-run state. Removing any queued MSG_APP_SCAN keeps repeated calls from stacking
     * scans, and clearing jobHandler drops a stale gray message. runScan creates the new
     * grayLatch.
     */
    public void startScan(CountDownLatch scanLatch) {
        StatisticsReporter.init(this.context, true);
        BackgroundScanMarker.markStart(this.context, 256);
        this.scanLatch = scanLatch;
        this.cancelled = false;
        this.grayScanTime = 0;
        JobStatistics.reportScanStart(this.context, "job_start_time");
        this.jobHandler.removeCallbacksAndMessages(null);
        this.scanHandler.removeMessages(MSG_APP_SCAN);
        this.scanHandler.sendEmptyMessage(MSG_APP_SCAN);
    }

    /**
     * grayStarted is written on scanThread and grayScanned on jobThread. release and
     * reportGrayFeatureStart read both to tell a gray scan that was queued but never begun.
     */
    private boolean grayStarted = false;
    private boolean grayScanned = false;
    private long grayScanTime = 0;
    /**
     * Runs on jobThread with the budget sent by runScan, and records its duration for the
     * statistics map.
     */
    private void scanGray(long timeout) {
        // Set before the scan begins, so a gray scan still running is counted as begun.
        this.grayScanned = true;
        PhoneManagerLog.debug(TAG, "scanGray start, timeout = " + timeout);
        long startTime = System.currentTimeMillis();
        this.grayScanner.runScan(this.context, timeout, this.lightScan);
        this.grayScanTime = System.currentTimeMillis() - startTime;
        PhoneManagerLog.debug(TAG, "scanGray end ,mGrayScanTime = " + this.grayScanTime);
        // Releases runScan's await, whether or not that await has already timed out.
        this.grayLatch.countDown();
    }

    /**
     * The temperature report and the latch countdown happen now; only the finish message is
     * delayed.
     */
    void finishScanDelayed(long delayTime) {
        this.scanHandler.sendEmptyMessageDelayed(MSG_APP_SCAN_FINISH, delayTime);
        JobStatistics.reportTemperatureStates(this.context, this.scanResults);
        if (this.scanLatch != null) {
            this.scanLatch.countDown();
        }
    }
    void finishScanNow() {
        finishScanDelayed(0);
    }

    /**
     * Reports code 8, rather than release's code 7, for the same state: gray step reached but
     * scanGray not begun.
     */
    public void reportGrayFeatureStart() {
        if (this.grayStarted && !this.grayScanned) {
            GrayProductFeature.statisticsSyncRuleBlocked(this.context, 1, 8);
        }
    }

    private void forceGc() {
        System.gc();
        System.runFinalization();
    }

    public void stop() {
        cancelScan();
    }

    /**
     * Sets the flag first so runScan stops at its next check. It then cancels the running special
     * tasks and general triggers, drops pending messages including a delayed finish, and quits
     * both threads. quitSafely lets the current runScan message finish.
     */
    public void cancelScan() {
        PhoneManagerLog.info(TAG, "cancelScan()");
        this.cancelled = true;
        try {
            for (SpecialScanTrigger specialTrigger : this.specialTriggers) {
                if (specialTrigger.getScanner() != null) {
                    List<SpecialClearTaskBase> clearTasks = specialTrigger.getScanner().tasks;
                    // Null or empty task lists are skipped.
                    if (!(clearTasks == null || clearTasks.isEmpty())) {
                        for (SpecialClearTaskBase task : clearTasks) {
                            task.setCancelled(true);
                        }
                    }
                }
            }

            for (IJobTriggerScan trigger : this.triggers) {
                trigger.cancel();
            }
            // Stops a gray scan that may be running on jobThread.
            this.grayScanner.cancel();
            BackgroundScanMarker.markEnd(this.context);
            this.grayScanTime = 0;
            this.scanHandler.removeCallbacksAndMessages(null);
            this.jobHandler.removeCallbacksAndMessages(null);
            this.jobThread.quitSafely();
            this.scanThread.quitSafely();
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }
    }

    /**
     * General triggers; built only in full mode and skipped in virus-only runs.
     */
    private final List<IJobTriggerScan> triggers = new ArrayList<>();
    /**
     * Always exactly one BackgroundJobTrigger after initTriggers; run first in every scan.
     */
    private final List<IJobTriggerScan> scanTriggers = new ArrayList<>();
    /**
     * Per-app special triggers; run only in the special phase.
     */
    private final List<SpecialScanTrigger> specialTriggers = new ArrayList<>();

    /**
     * Pairs of trigger name or scan type with the thermal reading taken before it, reported by
     * finishScanDelayed.
     */
    private final List<Pair<String, Float>> scanResults = new ArrayList<>();
    private final GrayProductJob grayScanner = new GrayProductJob();
    /**
     * Replaced at the start of each runScan; counted down by scanGray or, in virus-only mode, by
     * runScan itself.
     */
    private CountDownLatch grayLatch = new CountDownLatch(1);

}
