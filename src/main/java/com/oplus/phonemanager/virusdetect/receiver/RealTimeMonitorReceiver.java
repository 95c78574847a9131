/*
 * Scans newly installed apps and clears stored risk data when an app is uninstalled, driven by
 * package added and removed broadcasts. onReceive first checks platform availability, the
 * statement agreement where CTA support is on, and a null intent, then splits on the action. An
 * install during a device changeover, or one whose install source is the backup-restore app, is
 * cached in LaterScanHelper. An incremental install of a non-system app becomes a ScanPackageWork
 * request delayed by two hours, and other non-system installs are scanned at once through
 * scanPackageAsync. A removal that is not part of a replace runs handlePackageRemoved through
 * TaskExecutor.executeDeprecated.
 */
package com.oplus.phonemanager.virusdetect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.avast.android.sdk.antivirus.partner.obfuscated.InfectedAppManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.ReceiverEntryStep;
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppScanner;
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider;
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageHasher;
import androidx.work.Constraints;
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanVirusUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepository;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings;
import androidx.work.WorkManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.WorkEnqueueUtils;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.feature.AdDefenderFeature;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.common.feature.GrayProductFeature;
import com.oplus.phonemanager.common.notification.NotificationHelper;
import com.oplus.phonemanager.common.utils.RiskAppUtil;
import com.oplus.phonemanager.common.utils.VolumeEnvironment;
import com.oplus.phonemanager.virusdetect.scanmodule.virus.LaterScanHelper;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;

import java.util.concurrent.TimeUnit;

public class RealTimeMonitorReceiver extends BroadcastReceiver {
    private static final String TAG = "RealTimeMonitorReceiver";

    /**
     * Deferred scan for packages that ScanVirusUtil.isIncrementalInstall flags on install. It always returns success, so
     * WorkManager never retries it. A missing or empty package name makes it a no-op.
     */
    public static class ScanPackageWork extends Worker {
        public ScanPackageWork(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public Result doWork() {
            Data inputData = getInputData();
            // The "pkgName" key is the same one enqueueScanPackageWork writes into the input Data.
            String pkgName = inputData.getString("pkgName");
            if (!TextUtils.isEmpty(pkgName)){
                PhoneManagerLog.debugFormat(TAG, "scan package work:%s", pkgName, 1);
                // PackageUtils.isPackageInstalled is evaluated when the work runs, two hours after enqueue, not when the
                // install broadcast arrived.
                if (PackageUtils.isPackageInstalled(getApplicationContext(), pkgName)){
                    // scanPackageNow only hands the package to scanPackageAsync, so doWork returns
                    // success without waiting for the scan itself.
                    scanPackageNow(getApplicationContext(), pkgName);
                }
            }
            return Result.success();
        }
    }

    /**
     * Package-private entry used by ScanPackageWork, so the deferred path runs the same scan steps
     * as an immediate install.
     */
    static void scanPackageNow(Context context, String packageName) {
        scanPackageAsync(context, packageName);
    }

    /**
     * Clears per-package state that lives outside the risk table: the infected-app manager gets
     * reserveApp(packageName, false), and user-allowed rows for the package are deleted. It is
     * called only from handlePackageRemoved, on a full uninstall.
     */
    private void removeVirusRecords(String packageName) {
        InfectedAppManager manager = RiskRepositoryProvider.getInfectedAppManager(BaseApplication.Companion.getAppContext());
        manager.reserveApp(packageName, false);
        RiskRepositoryProvider.getUserAllowedAppRepository().deleteByPackageName(packageName);
    }

    /**
     * Deletes rows keyed by the plain package name first, then rows keyed by the PackageHasher.packageNameHash value. A
     * null or empty hash stops after the first delete. Only the second delete's outcome is
     * logged.
     */
    private void deleteRiskAppDataFromDatabase(String packageName) {
        RiskRepository repo = RiskRepositoryProvider.getRiskRepository();
        String hashedPackage = PackageHasher.packageNameHash(packageName);
        repo.delete(packageName);
        if (hashedPackage == null || hashedPackage.isEmpty()) {
            PhoneManagerLog.error(TAG, "deleteRiskAppDataFromDatabase() fail to hash" + StringUtils.mask(packageName));
            return;
        }
        boolean resultHashed = repo.delete(hashedPackage);
        if (!resultHashed) {
            PhoneManagerLog.debug(TAG, "deleteRiskAppDataFromDatabase() fail to delete" + StringUtils.mask(packageName));
        }
    }

    private void enqueueScanPackageWork(Context context, String pkgName) {
        PhoneManagerLog.debugFormat(TAG, "enqueueScanPackageWork:%s", pkgName, 1);
        // Returns before WorkManager is touched when VolumeEnvironment reports too little space,
        // so this broadcast leaves that package with no deferred scan at all.
        if (!VolumeEnvironment.isSpaceEnoughToAccessFile(context)) {
            PhoneManagerLog.error(TAG, "enqueueScanPackageWork:" + StringUtils.mask(pkgName) + ", space not enough to access file");
            return;
        }
        Configuration build = new Configuration.Builder().build();
        try {
            // WorkManager.initialize throws IllegalStateException when WorkManager is already
            // initialized; the exception is logged and getInstance below uses the existing
            // instance.
            WorkManager.initialize(context.getApplicationContext(), build);
        } catch (IllegalStateException e) {
            PhoneManagerLog.error(TAG, "enqueueScanPackageWork: WorkManager init error:" + e.getMessage());
        }
        // The package name is also the work tag, so any pending request for the same package is
        // cancelled first. Installing the same package twice within the delay leaves one request,
        // due two hours after the later install.
        WorkManager.getInstance(context.getApplicationContext()).cancelAllWorkByTag(pkgName);
        Data inputData = new Data.Builder().putString("pkgName", pkgName).build();
        // The two-hour delay is a minimum: the storage-not-low constraint can hold the work back
        // further if storage is low when the delay ends.
        WorkRequest request = new OneTimeWorkRequest.Builder(ScanPackageWork.class).setInputData(inputData).setInitialDelay(2L, TimeUnit.HOURS).setConstraints(new Constraints.Builder().setRequiresStorageNotLow(true).build()).addTag(pkgName).build();
        WorkEnqueueUtils.enqueueCatching(WorkManager.getInstance(context.getApplicationContext()), request);
    }

    /**
     * Does nothing when the removal is part of a replace, so an updated app keeps its records.
     * Otherwise it clears infected-app and allowed records, risk rows, gray-product and
     * ad-defender state, the app-clean notification and the runtime white-list entry.
     */
    private void handlePackageRemoved(boolean isRemoveForReplacing, String packageName, Context context) {
        if (!isRemoveForReplacing) {
            removeVirusRecords(packageName);
            deleteRiskAppDataFromDatabase(packageName);
            GrayProductFeature.handleRemovedPackageForGrayProduct(packageName);
            AdDefenderFeature.handleRemovedPackageForAdDefender(packageName);
            NotificationHelper.cancelAppCleanNotification(context, packageName);
            RiskAppUtil.updateRiskAppRuntimeWhiteList(context, packageName, false);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // These guards run before the action is read. While the platform is unavailable, or the
        // statement is required but not agreed, neither scans nor cleanup happen.
        if (!PackageUtils.isAppPlatformAvailable(context)) {
            PhoneManagerLog.debug(TAG, "return because of app-platform unavailability");
            return;
        }
        if (FeatureOption.INSTANCE.getOppoCtaSupport() && !AppSettings.isStatementAgreedLegacy(context)) {
            return;
        }
        if (intent == null) {
            return;
        }
        ReceiverEntryStep.instance.run();
        String action = intent.getAction();
        PhoneManagerLog.debug(TAG, "onReceive() action = " + action);
        // Every action other than PACKAGE_ADDED enters this branch and returns, so only
        // PACKAGE_ADDED reaches the install handling below.
        if (!"oplus.intent.action.PACKAGE_ADDED".equals(action)) {
            if (!"oplus.intent.action.PACKAGE_ADDED".equals(action)) {
                if (("oplus.intent.action.PACKAGE_REMOVED".equals(action) || "oplus.intent.action.PACKAGE_REMOVED".equals(action)) && intent.getData() != null) {
                    // The package comes from the data URI's scheme-specific part; for example,
                    // package:com.example.app gives com.example.app.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    // hasExtra tests only presence, so REPLACING counts as set whatever value it
                    // carries.
                    boolean removeForReplacing = intent.hasExtra("android.intent.extra.REPLACING");
                    if (!TextUtils.isEmpty(packageName)) {
                        // Cleanup is passed to TaskExecutor.executeDeprecated as a task instead of running inline in
                        // onReceive.
                        TaskExecutor.executeDeprecated(
                                () -> this.handlePackageRemoved(removeForReplacing, packageName, context)
                        );
                    }
                }
                return;
            }
        }
        // Install path: an intent without data is ignored.
        if (intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();
            // A missing setting reads as 0; any non-zero changeover state defers the scan to
            // LaterScanHelper instead of scanning now.
            int copiedState = Settings.Secure.getInt(context.getContentResolver(), "changeover_status", 0);
            if (copiedState != 0) {
                PhoneManagerLog.info(TAG, "onReceive() with backup state=" + copiedState);
                LaterScanHelper.getInstance().cacheAppForLaterScan(context, packageName);
            } else if ("com.oneplus.backuprestore".equals(ScanVirusUtil.getInstallSourcePackageName(context, packageName))) {
                // Reached only when the changeover state is 0 and the install source is the
                // backup-restore package; this case is also cached for a later scan.
                PhoneManagerLog.info(TAG, "onReceiver() from backup restore");
                LaterScanHelper.getInstance().cacheAppForLaterScan(context, packageName);
            } else if (!TextUtils.isEmpty(packageName) && !PathUtils2.isSystemOrUpdatedSystemApp(context, packageName)) {
                // Reached only for a non-empty name that is neither a system app nor an updated
                // system app, so system apps get no scan here.
                if (ScanVirusUtil.isIncrementalInstall(context, packageName)) {
                    PhoneManagerLog.debugFormat(TAG, "onReceive: incremental install pkg:%s", packageName, 1);
                    enqueueScanPackageWork(context, packageName);
                } else {
                    // Non-incremental installs are scanned at once through the executor.
                    scanPackageAsync(context, packageName);
                }
            }
        }
    }

    /**
     * Result callback for AppScanner.scan. It ignores its argument and always answers false.
     */
    private static Boolean returnFalse(Boolean ignored) {
        return false;
    }


    /**
     * The skip check covers only the virus scan. Ad-defender handling, when enabled, and the cloud
     * gray-product sync run for every package that reaches here.
     */
    private static void scanPackage(Context context, String packageName) {
        if (!VirusCommonUtils.canSkipPackageScan(context, packageName)) {
            int msgWhatRealTimeMonitor = 1;
            AppScanner.scan(context, packageName, msgWhatRealTimeMonitor, RealTimeMonitorReceiver::returnFalse);
        }
        if (FeatureOption.isAdDefenderEnabled()) {
            AdDefenderFeature.handleAddedPackageForAdDefender(context, packageName);
        }
        GrayProductFeature.syncSingleCloudGrayProduct(context, packageName);
    }

    /**
     * All immediate scans go through TaskExecutor.execute, so scanPackage never runs on the caller's thread here.
     */
    private static void scanPackageAsync(Context context, String packageName) {
        TaskExecutor.execute(() -> scanPackage(context, packageName));
    }
}
