/*
 * Runs a background scan as a JobService. onStartJob passes startScanIfAllowed to
 * SafeJobManager.postTask, and that method checks a 24-hour interval, setup state, statement
 * acceptance, thermal level and a centralized-request lock before starting the scan with a
 * one-shot latch. The SafeScanListener callbacks then drive the job: onScanStart waits on the
 * latch through TaskExecutor for up to 280 seconds, and onScanEnd stops the controller, calls
 * jobFinished and marks the scan ended. onStopJob cancels the scan and opens the latch. The last
 * scan time is kept in the main_settings preferences.
 */
package com.oplus.phonemanager.safejob;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileFinder;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.SafeScanListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.CentralizedRequestLock;
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundScanMarker;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings;
import com.oplus.phonemanager.clear.service.BackgroundScanService;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.util.OplusHoraeThermalHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class SafeCenterJobService extends JobService implements SafeScanListener {
    /**
     * Saved in onStartJob and handed back to jobFinished in onScanEnd; it is null until the first
     * onStartJob.
     */
    private JobParameters jobParams;
    private SafeJobManager scanController;
    /**
     * A CountDownLatch cannot be reset, so after its first count-down every later await on this
     * instance returns true at once.
     */
    private final CountDownLatch scanLatch = new CountDownLatch(1); // 阻塞闭锁

    // 判断是否满足时间間隔 24小時 启动后台扫描
    private static boolean isNeedStartBackgroundScan(Context msContext) {
        boolean bIsNeedStart = false;
        final SharedPreferences prefs = msContext.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
        final long curTime = System.currentTimeMillis();
        // A missing key defaults to 0, so the first run always passes the interval check.
        long lastDeepScanTime = prefs.getLong("background_free_scan_time", 0);
        // This block only logs; a formatting failure is caught so it cannot block the interval
        // check.
        try {
            PhoneManagerLog.debug("SpecialJobService", "[isNeedStartBackgroundScan] now " + DuplicateFileFinder.formatDateTime(curTime));
            PhoneManagerLog.debug("SpecialJobService", "[isNeedStartBackgroundScan] begin " + DuplicateFileFinder.formatDateTime(lastDeepScanTime));
        } catch (Exception ex) {
            PhoneManagerLog.warn("SpecialJobService", "[isNeedStartBackgroundScan] e: " + ex);
        }
        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. With last 1,000 and now
        // 86,401,001 the difference is 86,400,001, so a scan starts. Math.abs also triggers a scan
        // when the stored time is more than a day in the future.
        if (Math.abs(curTime - lastDeepScanTime) > 24 * 3600 * 1000) {
            bIsNeedStart = true;
        }
        return bIsNeedStart;
    }

    // 等待扫描结果
    private void waitForScanResult() {
        try {
            // true means something counted the latch down, for example onStopJob; false means 280
            // seconds passed without that, so the controller is released.
            boolean result = scanLatch.await(280000, TimeUnit.MILLISECONDS);
            if (!result) {
                PhoneManagerLog.info("SpecialJobService", "onBegin() scan overtime");
                scanController.release();
            } else {
                scanController.reportGrayFeatureStart();
            }
        } catch (InterruptedException e) {
            PhoneManagerLog.error("SpecialJobService", "onBegin() await error: " + e.getMessage());
            // 中断时直接结束作业
            scanController.finishScanNow();
        }
    }

    // 异步启动扫描（满足时间間隔）
    private void startScanIfAllowed() {
        // The listener is set before any check, so it is in place on every path, including the
        // early returns.
        scanController.setListener(this);
        // 1. 时间间隔检查
        if (!isNeedStartBackgroundScan(getApplicationContext())) {
            PhoneManagerLog.debug("SpecialJobService", "onStartJob(), Not Start Time");
            scanController.finishScanNow();
            return;
        }
        // 2. 系统状态检查
        if (!FeatureOption.isUserSetupComplete(getApplicationContext())) {
            PhoneManagerLog.debug("SpecialJobService", "onStartJob(), The device is in the boot wizard stage/state");
            scanController.finishScanNow();
            return;
        }
        // 3. 高级功能检查
        if (!AppSettings.isStatementAccepted(getApplicationContext()) && FeatureOption.isAdvanceFunctionRequired()) {
            PhoneManagerLog.debug("SpecialJobService", "onStartJob isAdvanceFunctionState false");
            scanController.finishScanNow();
            return;
        }

        // 4. 电池温度检查
        if (OplusHoraeThermalHelper.getInstance().getCurrentThermal() >= 38.0f) {
            PhoneManagerLog.warn("SpecialJobService", "battery temperature is high");
            scanController.finishScanNow();
            return;
        }
        // 5. 集中请求检测
        long remainingLockTime = CentralizedRequestLock.remainingLockTime(1);
        // A positive remaining time defers the work to SafeCenterWorker with that delay instead of
        // scanning now; 0 or less falls through.
        if (remainingLockTime > 0) {
            PhoneManagerLog.info("SpecialJobService", "start job in centralized request period, "
                    + "reschedule with delay " + remainingLockTime + " ms");
            CentralizedRequestLock.scheduleWorker(getApplicationContext(), SafeCenterWorker.class, remainingLockTime);
            scanController.finishScanNow();
            return;
        }
        // 6. 记录集中请求
        CentralizedRequestLock.recordRequest(getApplicationContext(), 1);
        // 7. 开始扫描
        PhoneManagerLog.info("SpecialJobService", "onStartJob()");
        // 保存扫描时间
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("main_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The time is saved before startScan, so even a scan that throws counts toward the next
        // 24-hour interval; commit writes synchronously.
        editor.putLong("background_free_scan_time", System.currentTimeMillis());
        editor.commit();
        // 开始扫描
        try {
            // Exceptions are logged and swallowed so the trash scan below can still start.
            scanController.startScan(scanLatch);
        } catch (Exception e) {
            PhoneManagerLog.error("SpecialJobService", "exception : " + e);
        }
        // 垃圾扫描（需要高级权限）
        if (AppSettings.isStatementAccepted(getApplicationContext())) {
            PhoneManagerLog.debug("SpecialJobService", "startTrashScanService");
            startTrashScanService();
        }
    }

    // 启动垃圾扫描服务
    private void startTrashScanService() {
        Intent intent = new Intent(this, BackgroundScanService.class);
        // Passes the caller tag bg_scan_job to BackgroundScanService.
        intent.putExtra("start_from", "bg_scan_job");
        startService(intent);
    }

    // 扫描结束：结束作业
    @Override
    public void onScanEnd() {
        PhoneManagerLog.info("SpecialJobService", "onFinish()");
        try {
            scanController.stop();
            // false tells JobScheduler not to reschedule this job.
            jobFinished(jobParams, false);
        } catch (Exception e) {
            PhoneManagerLog.error("SpecialJobService", "exception : " + e);
        } finally {
            // Runs in finally, so the marker is set even if stop or jobFinished throws.
            BackgroundScanMarker.markEnd(this);
        }
    }

    // 扫描开始：后台等待扫描结果
    @Override
    public void onScanStart() {
        PhoneManagerLog.info("SpecialJobService", "onBegin()");
        // The wait goes to TaskExecutor rather than running inline, so this callback does not
        // itself block on the latch.
        TaskExecutor.executeDeprecated(this::waitForScanResult);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PhoneManagerLog.debug("SpecialJobService", "onCreate");
        // The controller is built here, so it exists before onStartJob or onStopJob uses it.
        this.scanController = new SafeJobManager(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        this.jobParams = params;
        // The postTask result becomes the JobService answer: true keeps the job alive until
        // jobFinished, and false ends it at once.
        return scanController.postTask(this::startScanIfAllowed);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        PhoneManagerLog.info("SpecialJobService", "onStopJob()");
        try {
            scanController.cancelScan();
            // Counting down releases any waiter in waitForScanResult, which then takes the branch
            // where await returned true.
            scanLatch.countDown();
        } catch (Exception e) {
            PhoneManagerLog.error("SpecialJobService", "exception : " + e);
        }
        // false asks for no reschedule after a stop.
        return false;
    }
}
