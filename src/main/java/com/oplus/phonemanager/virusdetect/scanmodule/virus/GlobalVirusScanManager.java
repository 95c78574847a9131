/*
 * Runs a blocking full or SD-card virus scan and keeps its results for callers.
 * startScanWithTimeout resets state, starts VirusEngine with a ScanCallback and waits on a
 * one-count CountDownLatch. The callbacks fill scanResults under the manager's lock and count the
 * latch down when the scan ends, is cancelled or fails. A finished wait hands scanResults to
 * dealScanResult; a timeout or interrupt instead rebuilds them from the infected-app database and
 * then reports them. When a report listener is set, dealScanResult drops non-virus entries,
 * reports a score change, copies the survivors into virusList for getVirusResults and calls
 * VirusCommonUtils.reportScanResult.
 */
package com.oplus.phonemanager.virusdetect.scanmodule.virus;

import android.content.Context;
import android.util.ArraySet;

import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanEntityConverter;
import com.avast.android.sdk.antivirus.partner.obfuscated.InfectedAppManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusEngine;
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskScoreDeduction;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanCallback;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScoreChangeListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultEngine;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusRomUpdateUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusDeleteManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanConfig;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanCounts;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusHandleStatistics;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.lazyload.FastLoader;
import com.oplus.phonemanager.pmdtool.PmdtoolMessageHelperKt;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;
import com.oplus.phonemanager.virusdetect.presenter.TimeStatisticsListener;
import com.oplus.phonemanager.virusdetect.util.PreloadHelperKt;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public class GlobalVirusScanManager {
    private static final String TAG = "VirusScanManagerImpl";
    /**
     * The single shared instance returned by getInstance. Every scan uses its fields, so each new
     * scan resets the previous scan's state.
     */
    private static final GlobalVirusScanManager INSTANCE = new GlobalVirusScanManager();
    /**
     * Holds the latest filtered virus results. Because it is an ArraySet, entries that are equal
     * by equals and hashCode are kept once.
     */
    private final ArraySet<OplusScanResultEntity> virusList = new ArraySet<>();
    /** 保存检测到的危险记录   */
    private final ArrayList<OplusScanResultEntity> tempResults = new ArrayList<>();
    /**
     * Replaced with a new list by resetScanState on every scan. Package results are inserted at
     * its front and SD-card results appended at its end, both under the manager's lock.
     */
    private ArrayList<OplusScanResultEntity> scanResults;
    private VirusDeleteManager deleteManager;
    private VirusEngine scanEngine;
    private VirusScanCounts progress;
    /**
     * The ScanCallback of the running scan, created in startScanWithTimeout.
     */
    VirusScanCallback currentTask = null;
    /**
     * Set true only by onScanCanceled and onCancelRequested and cleared by resetScanState. A
     * cancel triggered through the module listener calls cancelCurrentTask but leaves this false.
     */
    boolean cancelled = false;
    private ScoreChangeListener scanReport;
    /**
     * Set only through setScanType and read by getScanType; startScanWithTimeout uses its own
     * scanType argument instead.
     */
    private int scanType = 0;
    /**
     * Polled by several callbacks; when isCancelRequested returns true, the callback releases the
     * latch and cancels the engine.
     */
    private VirusScanModule.CancelChecker moduleListener = null;

    private GlobalVirusScanManager() {
    }

    /**
     * Sends the negated RiskScoreDeduction.forRiskCount(count) to the report and skips the call when that is zero. With no
     * report set, nothing happens.
     */
    private void reportProgressDelta(int count) {
        if (scanReport == null) {
            return;
        }
        // For example, if forRiskCount returned 10 for the count, onScoreChange would receive -10.
        int delta = RiskScoreDeduction.forRiskCount(count) * -1;
        if (delta != 0) {
            this.scanReport.onScoreChange(delta);
        }
    }

    /**
     * Does nothing until a scan has set scanEngine. Otherwise it cancels with 500 and then frees
     * the scan, in that order.
     */
    private void cancelCurrentTask() {
        PhoneManagerLog.debug(TAG, "cancelCurrentTask(). ");
        if (scanEngine != null) {
            scanEngine.cancelScan(500);
            this.scanEngine.freeScan();
        }
    }

    public static GlobalVirusScanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only on timeout or interrupt. Results are then rebuilt from the database through TaskExecutor.executeDeprecated
     * instead of coming from the callback.
     */
    private void dealRemainingData(boolean isFinish, final CountDownLatch latch, final int scanType) {
        if (!isFinish) {
            TaskExecutor.executeDeprecated(
                    () -> this.dealVirusDataFromDb(latch)
            );
        }
    }

    private static boolean isNotVirus(OplusScanResultEntity entity) {
        return !entity.hasVirus();
    }

    /**
     * Replaces the in-memory results with stored rows: first those from
     * getInfectedAppsByInstall(true), logged as packages, then those from
     * getInfectedAppsByInstall(false), logged as apks.
     */
    private void dealVirusDataFromDb(CountDownLatch latch) {
        // Runs only from dealRemainingData, so startScanWithTimeout has already set scanEngine and
        // scanResults.
        Thread.currentThread().setName("VirusScanThread-dealVirusData");
        Context context = BaseApplication.Companion.getAppContext();
        InfectedAppManager infectedAppManager = RiskRepositoryProvider.getInfectedAppManager(context);
        PhoneManagerLog.debug(TAG, "latch.count: " + latch.getCount());
        // Clearing and refilling happen in one locked block, so callbacks that add to scanResults
        // under the same lock cannot interleave with the rebuild.
        synchronized (this) {
            scanResults.clear();
            List<OplusScanResultEntity> infectedPackages = ScanEntityConverter.toScanResults(infectedAppManager.getInfectedAppsByInstall(true));
            PhoneManagerLog.debug(TAG, "read virus pkg data from db:" + infectedPackages.size());
            scanResults.addAll(infectedPackages);
            List<OplusScanResultEntity> infectedApks = ScanEntityConverter.toScanResults(infectedAppManager.getInfectedAppsByInstall(false));
            PhoneManagerLog.debug(TAG, "read virus apk data from db:" + infectedApks.size());
            scanResults.addAll(infectedApks);
            VirusScanStatistics.getOrCreateInstance().markThirdStage();
            VirusScanStatistics.getOrCreateInstance().reportScanEntities(scanResults);
        }
        // The engine is cancelled after the rebuild and outside the lock, and the rebuilt list is
        // then reported under the lock again.
        scanEngine.cancelScan(500);
        synchronized (this) {
            dealScanResult(context, scanResults);
        }
    }

    /**
     * preloadType is the dirLevel from startScanWithTimeout, and DefaultEngine.isBackgroundScene
     * turns it into the flag passed to the preloader.
     */
    private static void preloadApkPaths(int preloadType) {
        Context context = BaseApplication.Companion.getAppContext();
        PreloadHelperKt.preloadApkPathsToScan(context, DefaultEngine.isBackgroundScene(preloadType));
    }

    /**
     * Called before every scan. progress is always present by then, because startScanWithTimeout
     * creates it first.
     */
    private void resetScanState() {
        scanResults = new ArrayList<>();
        if (this.progress != null) {
            this.progress.reset();
        }
        this.cancelled = false;
    }

    /**
     * Sends the result count as VIRUS_NUM. Only while an update is pending does it also send one
     * log per entity, or a single empty log when there are none. The pending flag is cleared in
     * every case; for example, 3 results with the flag set send "3" and three logs.
     */
    private synchronized void logScanResult() {
        if (scanResults != null && !scanResults.isEmpty()) {
            PmdtoolMessageHelperKt.sendStatusUpdate("VIRUS_NUM", "" + scanResults.size());
            if (PmdtoolMessageHelperKt.getUpdateStatusPending()) {
                Iterator<OplusScanResultEntity> it = scanResults.iterator();
                while (it.hasNext()) {
                    PmdtoolMessageHelperKt.sendServerLog("LOG_TAG_SCAN_VIRUS", true, it.next().toString());
                }
            }
        } else {
            PmdtoolMessageHelperKt.sendStatusUpdate("VIRUS_NUM", "0");
            if (PmdtoolMessageHelperKt.getUpdateStatusPending()) {
                PmdtoolMessageHelperKt.sendServerLog("LOG_TAG_SCAN_VIRUS", true, "");
            }
        }
        PmdtoolMessageHelperKt.setUpdateStatusPending(false);
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setScanReport(ScoreChangeListener scanReport) {
        this.scanReport = scanReport;
    }

    public void setModuleListener(VirusScanModule.CancelChecker listener) {
        this.moduleListener = listener;
    }

    /**
     * Uses the 80000 ms minimum wait.
     */
    public void startScan(Context context, final int scanType, final int dirLevel) {
        startScanWithTimeout(context, scanType, dirLevel, 80000);
    }

    /**
     * Engine callbacks for one scan. Terminal events count down the shared latch: onScanAborted
     * (after it sends statistics and the found-virus broadcast), a cancel, an engine init failure,
     * or a cancel request seen through moduleListener.
     */
    class ScanCallback extends TimeStatisticsListener {
        /**
         * Set once, at the first engine initialization without a pending cancel, and used for the
         * quick-scan duration.
         */
        long startTime = 0L;
        ArrayList<OplusScanResultEntity> sdcardResults = new ArrayList<>();
        ArrayList<OplusScanResultEntity> engineResults = new ArrayList<>();
        /**
         * A bit field: 16 after package results, 1 after SD-card results, and reset to 0 on engine
         * init. It is only logged.
         */
        int finishedType = 0;
        final CountDownLatch latch;
        final int scanType;
        final int scanId;

        ScanCallback(CountDownLatch latch, int scanType, int scanId) {
            this.latch = latch;
            this.scanType = scanType;
            this.scanId = scanId;
        }

        private static boolean isShownVirusApp(OplusScanResultEntity entity) {
            return entity.isShowVirusApp();
        }

        private static boolean isShownVirusApk(OplusScanResultEntity entity) {
            return entity.isShowVirusApp();
        }

        @Override
        public void onScanCanceled() {
            super.onScanCanceled();
            PhoneManagerLog.debug(TAG, "onStartCancel()");
            // The latch starts at one, so the first countDown releases startScanWithTimeout and
            // later calls leave it at zero. Setting cancelled keeps the full-scanned flag from
            // being written.
            cancelled = true;
            this.latch.countDown();
            this.latch.countDown();
        }

        @Override
        public void onEngineInitFailed() {
            super.onEngineInitFailed();
            // Releases the waiter, then cancels and frees the engine; cancelled stays false.
            this.latch.countDown();
            requestCancel(GlobalVirusScanManager.this);
        }

        @Override
        public void onPackageScanEvent(OplusScanResultEntity entity, boolean isCloudFound) {
            super.onPackageScanEvent(entity, isCloudFound);
            // The module's cancel request is checked on every package event, and the entity is
            // still recorded in tempResults afterwards.
            if (getModuleListener(GlobalVirusScanManager.this) != null && getModuleListener(GlobalVirusScanManager.this).isCancelRequested()) {
                this.latch.countDown();
                requestCancel(GlobalVirusScanManager.this);
            }
            // The contains check keeps tempResults free of duplicates. The list is cleared when
            // package counts are confirmed and when package scanning finishes.
            if (!getTempResults(GlobalVirusScanManager.this).contains(entity)) {
                getTempResults(GlobalVirusScanManager.this).add(entity);
            }
        }

        @Override
        public void onPackageScanFinished(ArrayList<OplusScanResultEntity> appVirusResults) {
            super.onPackageScanFinished(appVirusResults);
            this.finishedType |= 16;
            // engineResults is replaced only for a non-null list; otherwise the empty list created
            // with the callback is what gets broadcast later.
            if (appVirusResults != null) {
                this.engineResults = appVirusResults;
                ArrayList<OplusScanResultEntity> showVirusList = new ArrayList<>();
                appVirusResults.stream()
                        .filter(ScanCallback::isShownVirusApp)
                        .forEach(showVirusList::add);
                // Only entities with isShowVirusApp count toward the app virus number, but every
                // entity goes into scanResults and the infected-app store.
                if (getVirusCounter(GlobalVirusScanManager.this) != null) {
                    getVirusCounter(GlobalVirusScanManager.this).setAppVirus(showVirusList.size());
                }
                synchronized (GlobalVirusScanManager.this) {
                    // Inserted at index 0 so package results come before any SD-card results
                    // already appended.
                    getScanResults(GlobalVirusScanManager.this).addAll(0, appVirusResults);
                }
                Context context = FeatureOption.getAppContextValue();
                RiskRepositoryProvider.getInfectedAppManager(context)
                        .setAppsType(ScanEntityConverter.toInfectedApps(appVirusResults, true), 0, true
                        );
            }
            long copiedLatency = System.currentTimeMillis() - startTime;
            // Negative values, and values of five minutes or more, become 0. For example, if
            // onEngineInitialized never stamped startTime, it is still 0, the difference is the
            // whole epoch time, and 0 is reported.
            if (copiedLatency < 0 || copiedLatency >= 300000) {
                copiedLatency = 0;
            }
            BaseApplication.Companion companion = BaseApplication.Companion;
            Context context = companion.getAppContext();
            StatisticsReporter.reportValue(context, "BD_quickScan_finish",
                    VirusRomUpdateUtil.getStoredEngine(context)
            );
            StatisticsReporter.reportValue(context, "BD_quickScan_duration", (int) copiedLatency);
            getTempResults(GlobalVirusScanManager.this).clear();
        }

        @Override
        public void onSdcardScanFinished(ArrayList<OplusScanResultEntity> virusResultEntityList) {
            super.onSdcardScanFinished(virusResultEntityList);
            PhoneManagerLog.debug(TAG, "onSdcardScanFinished");
            int oldStatus = this.finishedType;
            this.finishedType = oldStatus | 1;
            if (virusResultEntityList != null) {
                this.sdcardResults = virusResultEntityList;
                ArrayList<OplusScanResultEntity> showVirusList = new ArrayList<>();
                virusResultEntityList.stream()
                        .filter(ScanCallback::isShownVirusApk)
                        .forEach(showVirusList::add);
                if (getVirusCounter(GlobalVirusScanManager.this) != null) {
                    getVirusCounter(GlobalVirusScanManager.this).setSdcardVirus(showVirusList.size());
                }
                synchronized (GlobalVirusScanManager.this) {
                    // Appended at the end, after any package results.
                    getScanResults(GlobalVirusScanManager.this).addAll(virusResultEntityList);
                }
            }
        }

        @Override
        public void onSdcardScanEvent(OplusScanResultEntity entity, boolean isPackage) {
            super.onSdcardScanEvent(entity, isPackage);
            // Cancel is polled on every SD-card event as well.
            if (getModuleListener(GlobalVirusScanManager.this) != null && getModuleListener(GlobalVirusScanManager.this).isCancelRequested()) {
                this.latch.countDown();
                this.latch.countDown();
                requestCancel(GlobalVirusScanManager.this);
            }
        }

        @Override
        public void onSdcardCountConfirmed(int count) {
            super.onSdcardCountConfirmed(count);
            if (getVirusCounter(GlobalVirusScanManager.this) != null) {
                getVirusCounter(GlobalVirusScanManager.this).setSdcardTotal(count);
            }
            if (getModuleListener(GlobalVirusScanManager.this) != null && getModuleListener(GlobalVirusScanManager.this).isCancelRequested()) {
                this.latch.countDown();
                requestCancel(GlobalVirusScanManager.this);
            }
        }

        @Override
        public void onEngineInitialized(ScanConfig error) {
            super.onEngineInitialized(error);
            // A cancel already requested at engine init releases the latch before any scan is
            // timed; otherwise startTime is stamped only the first time.
            if (getModuleListener(GlobalVirusScanManager.this) != null && getModuleListener(GlobalVirusScanManager.this).isCancelRequested()) {
                this.latch.countDown();
                requestCancel(GlobalVirusScanManager.this);
            } else {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                PhoneManagerLog.debug(TAG, "mVirusEngine.onInitEngine().");
                this.finishedType = 0;
            }
        }

        @Override
        public void onScanAborted() {
            super.onScanAborted();
            PhoneManagerLog.debug(TAG, "onScanFinished() finishedType=" + this.finishedType);
            // Copied so statistics and VirusHandleStatistics get a snapshot that later additions to scanResults do
            // not change.
            ArrayList<OplusScanResultEntity> entityList;
            synchronized (GlobalVirusScanManager.this) {
                entityList = new ArrayList<>(getScanResults(GlobalVirusScanManager.this));
            }
            VirusScanStatistics.getOrCreateInstance().reportScanEntities(entityList);
            VirusScanStatistics.getOrCreateInstance().markFirstStage();
            Context appCtx = FeatureOption.getAppContextValue();
            VirusHandleStatistics.getInstance(appCtx).recordScanFinish(entityList);
            Context context = BaseApplication.Companion.getAppContext();
            VirusCommonUtils.sendVirusFoundBroadcast(context, 4, this.engineResults, this.sdcardResults);
            // Counted down last, so the waiting thread resumes only after the statistics and the
            // broadcast have been sent.
            this.latch.countDown();
        }

        /**
         * The argument is stored as the app total in progress before the cancel check runs.
         */
        @Override
        public void onPackageCountConfirmed(int riskLevel) {
            super.onPackageCountConfirmed(riskLevel);
            if (getVirusCounter(GlobalVirusScanManager.this) != null) {
                getVirusCounter(GlobalVirusScanManager.this).setAppTotal(riskLevel);
            }
            if (getModuleListener(GlobalVirusScanManager.this) != null && getModuleListener(GlobalVirusScanManager.this).isCancelRequested()) {
                this.latch.countDown();
                requestCancel(GlobalVirusScanManager.this);
            }
            getTempResults(GlobalVirusScanManager.this).clear();
        }

        /**
         * Has the same effect on cancelled and on the latch as onScanCanceled.
         */
        @Override
        public void onCancelRequested() {
            super.onCancelRequested();
            PhoneManagerLog.debug(TAG, "onStartCancel()");
            cancelled = true;
            this.latch.countDown();
            this.latch.countDown();
        }
    }

    /**
     * Static accessors that let ScanCallback reach the outer instance's fields through
     * GlobalVirusScanManager.this.
     */
    static VirusScanCounts getVirusCounter(GlobalVirusScanManager e) {
        return e.progress;
    }

    static ArrayList getScanResults(GlobalVirusScanManager e) {
        return e.scanResults;
    }

    static ArrayList getTempResults(GlobalVirusScanManager e) {
        return e.tempResults;
    }

    static VirusScanModule.CancelChecker getModuleListener(GlobalVirusScanManager e) {
        return e.moduleListener;
    }

    static void requestCancel(GlobalVirusScanManager e) {
        e.cancelCurrentTask();
    }

    /**
     * Blocks the calling thread until the latch reaches zero or the wait times out.
     */
    public void startScanWithTimeout(Context context, final int scanType,
                                     final int dirLevel, long awaitMs) {
        // A fresh counter on every call, so getScannedCount and the related getters describe the
        // latest scan.
        progress = new VirusScanCounts();
        Context applicationContext = context.getApplicationContext();
        scanEngine = VirusEngine.getInstance(applicationContext);
        deleteManager = VirusDeleteManager.getInstance(applicationContext);
        // When both codes match, the stored results are reported at once and no engine scan, wait
        // or result log follows.
        if (deleteManager.getResultCode() == 16 && scanEngine.getScanStatus() == 3) { //已经完成全盘扫描
            PhoneManagerLog.debug(TAG, "startScan(), scanned.");
            dealScanResult(applicationContext, deleteManager.getAppResults());
            return;
        }
        // 全盘扫描启动预读
        if ((scanType & 1) == 1) {
            // Bit 1 of scanType hands APK path preloading to FastLoader before the scan starts.
            FastLoader.INSTANCE.preloadAsync("PreloadToScanApkPathsTask",
                    () -> preloadApkPaths(dirLevel)
            );
        }
        // One count: whichever terminal callback runs first releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        clearVirusList();
        PhoneManagerLog.info(TAG, "mVirusEngine.scan().");
        resetScanState();
        // The same scanId goes to the callback, the statistics record and the engine call.
        final int scanId = VirusScanStatistics.getOrCreateInstance().allocateScanId();
        this.currentTask = new ScanCallback(latch, scanType, scanId);
        VirusCommonUtils.tryAutoUpdateVirusDb(context); //检查是否需要更新病毒库
        scanResults.clear();
        int fullScanOn = 1;
        int scanSource = 2;
        StatisticsReporter.reportValue(applicationContext,
                "BD_quickScan_start",
                VirusRomUpdateUtil.getStoredEngine(applicationContext)
        );
        // For example, dirLevel 500 gives scenario 3, and any other level gives 7.
        int scanScenario = (dirLevel == 500) ? 3 : 7;
        // For example, scanType 17 runs fullScan with source 1, 16 runs fullScan with source 2,
        // and 1 runs scanSdcard with source 3 after preloading starts.
        if ((scanType & 16) == 16) {
            scanSource = (scanType & 1) == 1 ? fullScanOn : 2;
            VirusScanStatistics.getOrCreateInstance().startRecord(scanId, scanScenario, scanSource);
            this.scanEngine.fullScan(this.currentTask, dirLevel, scanId);
        } else {
            scanSource = 3;
            VirusScanStatistics.getOrCreateInstance().startRecord(scanId, scanScenario, scanSource);
            this.scanEngine.scanSdcard(this.currentTask, dirLevel, scanId);
        }
        // The wait never drops below 80000 ms: 30000 becomes 80000, while 120000 stays 120000.
        long expectedAwaitMs = Math.max(awaitMs, 80000L);
        PhoneManagerLog.debug(TAG, "startScan() type = " + scanType
                + ", await = " + expectedAwaitMs + "ms");
        long scanBeginMs = System.currentTimeMillis();
        boolean isFinish = false;
        try {
            // await returns false on a timeout, and an InterruptedException also leaves isFinish
            // false.
            isFinish = latch.await(expectedAwaitMs, TimeUnit.MILLISECONDS);
            if (isFinish) {
                synchronized (this) {
                    this.dealScanResult(applicationContext, this.scanResults);
                }
            }
            // A count of zero with no cancel marks the full scan as done in shared preferences.
            if (latch.getCount() == 0 && !cancelled) {
                Context appContext = FeatureOption.getAppContextValue();
                String key = "SP_Virus_Full_Scanned";
                SharedPreferencesUtil.put(appContext, key, Boolean.TRUE);
            }
        } catch (InterruptedException e) {
            PhoneManagerLog.error(TAG, "InterruptedException" + e);
        } finally {
            // Runs whether the wait finished, timed out or was interrupted; only the unfinished
            // cases rebuild from the database.
            dealRemainingData(isFinish, latch, scanType);
        }
        // Runs after dealRemainingData returns and uses scanResults as they stand at that moment.
        logScanResult();
        long scanCostMs = System.currentTimeMillis() - scanBeginMs;
        PhoneManagerLog.info(TAG, "startScan() end. use " + scanCostMs + "ms");
    }

    public void clearVirusList() {
        PhoneManagerLog.debug(TAG, "clear virusList");
        virusList.clear();
    }

    /**
     * deleteManager is reset with setResultCode(0) even when no report is set. Without a report, nothing else
     * happens. The passed list itself is changed, because entries with no virus are removed from
     * it. A null list gives a count of 0, leaves virusList as it was, and is still passed to
     * reportScanResult.
     */
    public void dealScanResult(final Context context, List<OplusScanResultEntity> results) {
        PhoneManagerLog.debug(TAG, "dealScanResult()");
        if (deleteManager != null) {
            deleteManager.setResultCode(0);
        }
        if (scanReport == null) {
            PhoneManagerLog.warn(TAG, "VirusScanReport == null");
            return;
        }
        int numResult = 0;
        if (results != null) {
            Predicate<OplusScanResultEntity> isNotVirus = GlobalVirusScanManager::isNotVirus;
            results.removeIf(isNotVirus);
            PhoneManagerLog.debug(TAG, "dealScanResult() after filter results = " + results.size());
        }
        // For example, 5 results with 2 lacking a virus leave 3, so reportProgressDelta(3) runs
        // and virusList ends up holding those 3.
        numResult = (results != null) ? results.size() : 0;
        reportProgressDelta(numResult);
        if (results != null) {
            updateVirusList(results);
        }
        if (results != null) {
            PhoneManagerLog.debug(TAG, "mVirusList.addAll(results); size = " + results.size());
            clearVirusList();
            virusList.addAll(results);
        }
        VirusCommonUtils.reportScanResult(context, 2, results);
    }

    /**
     * Before any scan, progress is null and this returns 0; the same holds for the total, safe and
     * virus counts.
     */
    public int getScannedCount() {
        int sum = 0;
        if (this.progress != null) {
            sum = this.progress.getScannedCount();
        }
        return sum;
    }

    public int getTotalCount() {
        int sum = 0;
        if (this.progress != null) {
            sum = this.progress.getTotalCount();
        }
        return sum;
    }

    public int getScanType() {
        return this.scanType;
    }

    /**
     * Returns the live set, so later scans, updateVirusList and removeClearedVirus change what a
     * caller holds.
     */
    public ArraySet<OplusScanResultEntity> getVirusResults() {
        PhoneManagerLog.debug(TAG, "getResults(), mVirusList.size = " + virusList.size());
        return virusList;
    }

    public int getSafeCount() {
        int sum = 0;
        if (this.progress != null) {
            sum = this.progress.getSafeCount();
        }
        return sum;
    }

    public int getVirusCount() {
        int sum = 0;
        if (this.progress != null) {
            sum = this.progress.getRiskCount();
        }
        return sum;
    }

    /**
     * Synchronized on the manager, the same lock the scan callbacks use; a null collection is only
     * logged.
     */
    public synchronized void removeClearedVirus(Collection<OplusScanResultEntity> results) {
        if (results == null) {
            PhoneManagerLog.warn(TAG, "removeClearedVirus collection is null");
            return;
        }
        virusList.removeAll(results);
        PhoneManagerLog.debug(TAG, "remove count: " + results.size() + ", after remove size:" + virusList.size());
    }

    /**
     * Replaces virusList entirely; a null collection leaves it untouched.
     */
    public void updateVirusList(Collection<OplusScanResultEntity> results) {
        if (results != null) {
            clearVirusList();
            virusList.addAll(results);
            PhoneManagerLog.debug(TAG, "update mVirusList size = " + results.size() + ", after save:" + virusList.size());
        }
    }
}
