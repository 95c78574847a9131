/*
 * Keeps, in one process-wide instance, the infected installed packages and infected APK files a
 * scan found, and acts on them. Allowing an entry records it as user-allowed; removing one
 * uninstalls the package or deletes the file, on the caller's thread or through TaskExecutor. Each
 * path first drops the entry from its list and from GlobalVirusScanManager and sends a broadcast
 * with code 2 carrying it. Removals set scanMode to 4 and deleteFlag before the task runs. Each
 * task that finishes notifies deleteListeners with deleteFlag, sets scanMode to 5 and refreshes
 * the virus count.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.OplusPackageManager;
import android.text.TextUtils;

import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp;
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;
import com.oplus.phonemanager.virusdetect.scanmodule.virus.GlobalVirusScanManager;
import com.oplus.phonemanager.virusdetect.service.RemoteVirusScanManager;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;
import com.oplusx.sysapi.content.pm.PackageManagerNative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VirusDeleteManager {

    private Context context;
    private DeviceAdminManager allowListManager;
    private OplusPackageManager packageManager;
    private ArrayList<DeleteListener> deleteListeners = new ArrayList<>();
    /**
     * Infected installed packages; apkVirusList holds infected files. Removal from both goes by
     * the entity's equals, and the getters hand out these live lists rather than copies.
     */
    private ArrayList<OplusScanResultEntity> appVirusList = new ArrayList<>();
    private ArrayList<OplusScanResultEntity> apkVirusList = new ArrayList<>();
    /*
     * 清除状态 4-正在清除
     *         5-清除完成
     */
    private int scanMode = 1;
    private int pkgDeleteFlag = 0;
    /**
     * Set to 1 when an APK removal starts and to 16 when a package removal starts. Tasks read it
     * only when they finish, so listeners get the value from the most recent removal call.
     */
    private int deleteFlag = 0;
    /**
     * Only stored and returned; nothing here reads it.
     */
    private int resultCode = 0;

    @SuppressLint("StaticFieldLeak")
    private static VirusDeleteManager instance;

    /**
     * Creates the instance lazily on first use. Only the first call's context matters, and its
     * application context is kept, so no Activity is held by the static field.
     */
    public static VirusDeleteManager getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new VirusDeleteManager(applicationContext.getApplicationContext());
        }
        return instance;
    }

    private VirusDeleteManager(Context applicationContext) {
        this.context = applicationContext;
        allowListManager = new DeviceAdminManager(applicationContext);
        allowListManager.loadHiddenPackages();
    }

    public void allowVirus(OplusScanResultEntity result) {
        if (result == null) {
            PhoneManagerLog.warn("VirusDeleteManager", "result is null, can't add to allow list");
            return;
        }
        PhoneManagerLog.info("VirusDeleteManager", "allow virus use");
        ArrayList<OplusScanResultEntity> oplusScanResultEntities = new ArrayList<>();
        oplusScanResultEntities.add(result);

        // An APK entry goes in the broadcast's second list slot and a package entry in the first;
        // the other slot is null.
        if (result.isApk()) {
            apkVirusList.remove(result);
            GlobalVirusScanManager.getInstance().removeClearedVirus(oplusScanResultEntities);
            VirusCommonUtils.sendVirusFoundBroadcast(context, 2, null, oplusScanResultEntities);
        } else {
            appVirusList.remove(result);
            GlobalVirusScanManager.getInstance().removeClearedVirus(oplusScanResultEntities);
            VirusCommonUtils.sendVirusFoundBroadcast(context, 2, oplusScanResultEntities, null);
        }

        // The database insert and count refresh run on the caller's (background) thread, so a
        // reload that follows sees the app allowed.
        recordAllowedApp(result);

        boolean isApp = !result.isApk();
        InfectedApp infectedApp = ScanEntityConverter.toInfectedApp(result, isApp);
        VirusCommonUtils.reportInfectedAppEvent(context, infectedApp, "BD_allowlist_added");
    }

    private void recordAllowedApp(OplusScanResultEntity result) {
        UserAllowedApp userAllowedApp = ScanEntityConverter.toUserAllowedApp(result);
        RiskRepositoryProvider.getUserAllowedAppRepository().addAllowedApp(userAllowedApp);

        RemoteVirusScanManager.obtain().updateVirusCount();
        VirusCommonUtils.sendVirusToOplusPermission();
        // The risk app list is refreshed only for entries with a high-risk virus, after the
        // allowed entry is stored.
        if (result.hasHighRiskVirus()) {
            VirusCommonUtils.refreshRiskAppList(context.getApplicationContext());
        }
    }


    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void addApkResults(ArrayList<OplusScanResultEntity> scanResults) {
        this.apkVirusList.addAll(scanResults);
    }

    public void addAppResults(ArrayList<OplusScanResultEntity> scanResults) {
        this.appVirusList.addAll(scanResults);
    }

    public void removeVirusList(List<OplusScanResultEntity> results) {
        // An empty list returns before anything is logged or reported. A null list throws here,
        // and null elements are skipped below.
        if (results.isEmpty()) {
            return;
        }
        PhoneManagerLog.info("VirusDeleteManager", "cleanVirusList()");
        ArrayList<OplusScanResultEntity> pkgList = new ArrayList<>();
        ArrayList<OplusScanResultEntity> apkList = new ArrayList<>();

        // Each non-null entry is reported as removed before any deletion starts, so a delete that
        // later fails still has its event sent.
        for (OplusScanResultEntity result : results) {
            if (result == null) {
                continue;
            }
            if (result.isApk()) {
                apkList.add(result);
            } else {
                pkgList.add(result);
            }

            boolean isApp = !result.isApk();
            InfectedApp infectedApp = ScanEntityConverter.toInfectedApp(result, isApp);
            VirusCommonUtils.reportInfectedAppEvent(context, infectedApp, "BD_single_virus_removed");
        }

        // Both halves run on the caller's thread, APKs first. E.g. 3 APKs and 2 packages give one
        // broadcast of 3 and three file deletes, then one broadcast of 2 and two uninstalls of at
        // least 10 ms each. The APK task's listeners see deleteFlag 1 before the package half sets
        // 16.
        if(!apkList.isEmpty()) {
            VirusCommonUtils.sendVirusFoundBroadcast(context, 2, null, apkList);
            apkVirusList.removeAll(apkList);
            removeApkSync(apkList);
        }

        if(!pkgList.isEmpty()) {
            VirusCommonUtils.sendVirusFoundBroadcast(context, 2, pkgList, null);
            appVirusList.removeAll(pkgList);
            removePkgSync(pkgList);
        }
    }

    public void removeVirusSingle(OplusScanResultEntity result) {
        if (result == null) {
            return;
        }
        PhoneManagerLog.info("VirusDeleteManager", "cleanVirusSingle()");
        ArrayList<OplusScanResultEntity> scanResultEntities = new ArrayList<>();
        scanResultEntities.add(result);
        // Unlike removeVirusList, deletion is queued on TaskExecutor, so this returns, and the
        // event below is reported, before the file or package is gone.
        if (result.isApk()) {
            VirusCommonUtils.sendVirusFoundBroadcast(context, 2, null, scanResultEntities);
            apkVirusList.remove(result);
            removeApkAsync(scanResultEntities);
        } else {
            VirusCommonUtils.sendVirusFoundBroadcast(context, 2, scanResultEntities, null);
            appVirusList.remove(result);
            removePkgAsync(scanResultEntities);
        }

        boolean isApp = !result.isApk();
        InfectedApp infectedApp = ScanEntityConverter.toInfectedApp(result, isApp);
        VirusCommonUtils.reportInfectedAppEvent(context, infectedApp, "BD_single_virus_removed");
    }

    public void removeApkAsync(List<OplusScanResultEntity> results) {
        // Mode and flag are set before the task starts. With a null or empty list the task does
        // nothing, so scanMode stays 4 and no listener is called.
        setScanMode(4);
        deleteFlag = 1;
        TaskExecutor.executeDeprecated(new ApkRemoveTask(results));
    }

    public void removeApkSync(List<OplusScanResultEntity> results) {
        setScanMode(4);
        deleteFlag = 1;
        // Runs on the calling thread, which the task also renames; removePkgSync does the same.
        new ApkRemoveTask(results).run();
    }

    public void removePkgAsync(List<OplusScanResultEntity> results) {
        setScanMode(4);
        deleteFlag = 16;
        TaskExecutor.executeDeprecated(new PackageUninstallTask(results));
    }

    public void removePkgSync(List<OplusScanResultEntity> results) {
        setScanMode(4);
        deleteFlag = 16;
        new PackageUninstallTask(results).run();
    }

    public void clearApkResults() {
        apkVirusList.clear();
    }

    public void clearAppResults() {
        appVirusList.clear();
    }

    public ArrayList<OplusScanResultEntity> getApkResults() {
        return apkVirusList;
    }

    public int getResultCode() {
        return resultCode;
    }

    public ArrayList<OplusScanResultEntity> getAppResults() {
        return appVirusList;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void clearDeleteListeners() {
        PhoneManagerLog.info("VirusDeleteManager", "removeDeleteListeners");
        deleteListeners.clear();
    }

    /**
     * Uninstalls each listed package, then passes the whole list to GlobalVirusScanManager,
     * notifies listeners and sets scanMode to 5.
     */
    class PackageUninstallTask implements Runnable {
        private List<OplusScanResultEntity> entities;

        public PackageUninstallTask(List<OplusScanResultEntity> scanResults) {
            entities = scanResults;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("remove-virus-app");
            if (entities != null && entities.size() > 0) {
                ArrayList activeAdminPackages = null;
                // Active device-admin packages are looked up only outside the China region; inside
                // it the list stays null and no admin right is removed.
                if (!FeatureOption.isChinaRegion()) {
                    activeAdminPackages = allowListManager.getActiveAdminPackages();
                }
                PhoneManagerLog.info("VirusDeleteManager", "UninstallPkgRunnable run() mPkgList.size() = " + entities.size());
                for (OplusScanResultEntity result : entities) {
                    String pkgName = result.pkgName;
                    // 删除的应用名为空
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }
                    // Each package waits 10 ms before deletion, or 2000 ms once its device-admin
                    // right is removed. E.g. three packages, one of them an admin, wait 2020 ms in
                    // total.
                    long time = 10;
                    try {
                        if (!FeatureOption.isChinaRegion() && activeAdminPackages != null && activeAdminPackages.size() > 0 && activeAdminPackages.contains(pkgName)) {
                            // 先移除设备管理器权限再卸载
                            allowListManager.removeDeviceAdmin(pkgName);
                            time = 2000;
                        }
                        try {
                            Thread.sleep(time);
                        } catch (InterruptedException e) {
                            PhoneManagerLog.error("VirusDeleteManager", "Thead sleep Exception :" + e);
                        }
                        // The delete route is picked in this order: legacy-device flag, Android 14
                        // or above (one OplusPackageManager, created lazily and reused), above
                        // Android 13, then the fallback.
                        if (FeatureOption.isLegacyDeviceFlag()) {
                            PackageCacheCleaner.deletePackage(context.getApplicationContext(), pkgName, null, 0);
                        } else if (FeatureOption.isAndroid14OrAbove()) {
                            if (packageManager == null) {
                                packageManager = new OplusPackageManager(context.getApplicationContext());
                            }
                            packageManager.deletePackage(pkgName, null, 0);
                        } else if (FeatureOption.isAboveAndroid13()) {
                            PackageManagerNative.d(pkgName, null, 0);
                        } else {
                            com.oplus.compat.content.pm.PackageManagerNative.c(context, pkgName, null, 0);
                        }
                        // Marks the package as not reserved. An exception anywhere in this block
                        // is logged, and the loop moves on to the next package.
                        RiskRepositoryProvider.getInfectedAppManager(context).reserveApp(pkgName, false);
                        VirusCommonUtils.sendVirusToOplusPermission();
                    } catch (Exception e) {
                        PhoneManagerLog.error("VirusDeleteManager", "deletePackage Exception e = " + e);
                    }
                }
                // All entries, including those skipped for an empty name or a failed delete, are
                // passed to removeClearedVirus.
                GlobalVirusScanManager.getInstance().removeClearedVirus(entities);
                for (DeleteListener listener : deleteListeners) {
                    listener.onDeleted(deleteFlag);
                }
                setScanMode(5);
                RemoteVirusScanManager.obtain().updateVirusCount();
            }
        }
    }

    /**
     * Deletes each listed file by path, then clears the entries, runs one media scan over all
     * paths and notifies listeners.
     */
    class ApkRemoveTask implements Runnable {
        private List<OplusScanResultEntity> entities;

        public ApkRemoveTask(List<OplusScanResultEntity> scanResults) {
            entities = scanResults;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("remove-virus-apk-thread");
            if (entities != null && entities.size() > 0) {
                PhoneManagerLog.info("VirusDeleteManager", "RemoveVirusInSdRunnable run() mApkList.size() = " + entities.size());
                List<String> pathList = new ArrayList<>();
                for (OplusScanResultEntity result : entities) {
                    String path = result.path;
                    pathList.add(path);
                    File file = new File(path);
                    // A failed delete is only logged; reserveApp and the media scan still receive
                    // that path.
                    if (!file.delete()) {
                        PhoneManagerLog.error("VirusDeleteManager", "delete SD virus error: " + path);
                    }
                    RiskRepositoryProvider.getInfectedAppManager(context).reserveApp(path, false);
                }
                GlobalVirusScanManager.getInstance().removeClearedVirus(entities);
                MediaScanUtils.scanFiles(context, pathList, false);
                for (DeleteListener listener : deleteListeners) {
                    listener.onDeleted(deleteFlag);
                }
                setScanMode(5);
                RemoteVirusScanManager.obtain().updateVirusCount();
            }
        }

    }
}
