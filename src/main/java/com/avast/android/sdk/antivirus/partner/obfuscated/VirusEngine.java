/*
 * Keeps one process-wide engine whose type code each getInstance call picks from region, network
 * permission and a stored engine setting. When the picked code differs from the current one, the
 * old instance's scans are cancelled. A new instance is then built around a ScanController and an
 * UpdaterImpl created with that code. Scan, listener and status calls go to scanEngine, and update
 * checks go to cloudScanner; enabled and attachView are only stored here.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;

public class VirusEngine {
    /**
     * The constructor reads this, so it must be set before construction. It is volatile, like
     * instance, so the unlocked check in getInstance sees values written under the lock.
     */
    private static volatile int engineType = 101;
    private static volatile VirusEngine instance;
    private boolean attachView = false;
    private boolean enabled = true;
    private Updater cloudScanner = null;
    /**
     * Priority passed to cancelScan when this instance is replaced.
     */
    private int scanPriority = 100;
    private VirusScanner scanEngine = null;

    private VirusEngine(Context context) {
        this.scanEngine = new ScanController(context, engineType);
        this.cloudScanner = new UpdaterImpl(context, engineType);
    }

    public static int getEngineType() {
        return engineType;
    }

    /**
     * Outside China the code is 111, and in China without network permission it is 112. With
     * permission, a stored engine of 3 gives 112, 2 gives 102 and anything else 101. A matching
     * type with an existing instance returns without locking.
     */
    public static VirusEngine getInstance(Context context) {
        int i;
        Context appContext = context.getApplicationContext();
        if (FeatureOption.isChinaRegion()) {
            if (VirusCommonUtils.isNetworkAllowed(appContext)) {
                int storedEngine = VirusRomUpdateUtil.getStoredEngine(appContext);
                if (storedEngine == 3) {
                    i = 112;
                } else if (storedEngine == 2) {
                    i = 102;
                } else {
                    i = 101;
                }
            } else {
                i = 112;
            }
        } else {
            i = 111;
        }
        if (engineType == i) {
            VirusEngine current = instance;
            if (current != null) {
                return current;
            }
        }
        // Any instance seen here is cancelled at its scanPriority. A new one is built only if none
        // exists or the type changed, and engineType is assigned first so the constructor sees it.
        synchronized (VirusEngine.class) {
            if (instance != null) {
                instance.cancelScan(instance.scanPriority);
            }
            if (instance == null || engineType != i) {
                instance = null;
                engineType = i;
                instance = new VirusEngine(appContext);
                PhoneManagerLog.debug("DemoVirusEngine", "Virus_detect_engine -> " + engineType);
            }
            return instance;
        }
    }

    /**
     * With priority 5 and a changed type, getInstance cancels the old engine at 5 and returns a
     * new one. With an unchanged type, the same instance comes back. Either way, the returned
     * engine ends with scanPriority 100.
     */
    public static VirusEngine getInstanceWithPriority(Context context, int priority) {
        VirusEngine current = instance;
        if (current != null) {
            current.scanPriority = priority;
        }
        VirusEngine ve = getInstance(context);
        ve.scanPriority = 100;
        return ve;
    }

    public void cancelScan(int priority) {
        PhoneManagerLog.debug("DemoVirusEngine", "cancelScan() <<<<<<<<<<<<<<<<<<<<<<<<<<<");
        this.scanEngine.cancelScan(priority);
    }

    public void stopCloudScan() {
        this.cloudScanner.cancel();
    }

    /**
     * Without network permission it only logs, and the listener gets no call from here.
     */
    public void checkNetwork(Context context, UpdateListener listener, boolean needAsyncCheck) {
        if (!VirusCommonUtils.isNetworkAllowed(context)) {
            PhoneManagerLog.debug("DemoVirusEngine", "NOT allow network, check() return.");
        } else {
            this.cloudScanner.check(listener, needAsyncCheck);
        }
    }

    public void freeScan() {
        PhoneManagerLog.debug("DemoVirusEngine", "freeScan() <<<<<<<<<<<<<<<<<<<<<<<<<<<");
        this.scanEngine.freeScan();
    }

    /**
     * A null callback skips the scan, as in the other scan methods.
     */
    public void fullScan(VirusScanCallback callback, int priority, int from) {
        PhoneManagerLog.info("DemoVirusEngine", "fullScan() >>>>>>>>>>>> " + priority);
        if (callback != null) {
            this.scanEngine.scanFast(callback, priority, from);
        }
    }

    public int getScanStatus() {
        return this.scanEngine.getScanStatus();
    }

    public String queryDatabaseVersion() {
        PhoneManagerLog.debug("DemoVirusEngine", "getVirusDatabaseVersion().");
        return this.scanEngine.getVirusDatabaseVersion();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void handleEvent(Context context, int eventType, String packageName) {
        if (ScanRecordUtil.INSTANCE.isRecordSwitchOn(context, 0)) {
            ScanRecordUtil.INSTANCE.addEngineUpdateRecord(eventType, packageName);
        }
    }

    public void removeScanListener(VirusScanCallback listener) {
        this.scanEngine.removeScanListener(listener);
    }

    /**
     * filePath goes only into the debug-format log; with debug off, the info line carries just
     * packageType.
     */
    public void scanApk(VirusScanCallback callback, String filePath, String source, int packageType, int from) {
        PhoneManagerLog.debugFormat("DemoVirusEngine", "scanApk() >>> %s, where - " + packageType, filePath, 0);
        if (!PhoneManagerLog.isDebugEnabled()) {
            PhoneManagerLog.info("DemoVirusEngine", "scanApk() >>>>>>>>> " + packageType);
        }
        if (callback != null) {
            this.scanEngine.scanForSystem(callback, filePath, source, packageType, from);
        }
    }

    public void scanPackage(VirusScanCallback callback, String packageName, int packageType) {
        PhoneManagerLog.debugFormat("DemoVirusEngine", "scanPackage() >>>>>>> %s", packageName, 1);
        if (!PhoneManagerLog.isDebugEnabled()) {
            PhoneManagerLog.info("DemoVirusEngine", "scanPackage() >>>>>>>>> ");
        }
        if (callback != null) {
            this.scanEngine.scanFile(callback, packageName, packageType);
        }
    }

    public void scanSdcard(VirusScanCallback callback, int priority, int from) {
        PhoneManagerLog.info("DemoVirusEngine", "scanSdcard() >>>>>>>>>>>> " + priority);
        if (callback != null) {
            this.scanEngine.scanApks(callback, priority, from);
        }
    }

    public void setAttachView(boolean attached) {
        PhoneManagerLog.debug("DemoVirusEngine", "setAttachView(): " + attached);
        this.attachView = attached;
    }

    public void setEnabled(boolean e) {
        this.enabled = e;
    }

    public void addScanListener(VirusScanCallback listener) {
        this.scanEngine.setScanListener(listener);
    }

    /**
     * Starts the database update that the listener's check found, reporting to the listener.
     */
    public void removeCloudListener(UpdateListener listener) {
        this.cloudScanner.update(listener);
    }
}
