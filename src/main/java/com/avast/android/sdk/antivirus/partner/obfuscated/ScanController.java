/*
 * Serializes scan requests to an antivirus engine. Each public scan call maps to a mode and goes
 * through scanInMode. scanInMode either restarts the engine at once, attaches the caller to a
 * matching running scan, or queues a task ordered by trigger scene. pollNext starts the
 * lowest-scene task when the engine is not at status 2, and scanFinishListener, attached to every
 * started scan, drains the queue again after each scan ends. lastMode and lastTriggerScene record
 * the running scan and steer both filtering and cancelScan.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.phonemanager.virusdetect.scanmodule.virus.GlobalVirusScanManager;
import com.oplus.phonemanager.virusdetect.scanner.VirusScanManagerImpl;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * The wrapper of ScannerManager Manager of scan constraints
 */
class ScanController implements VirusScanner {

    private static final String TAG = "ScannerImpl";

    /**
     * Holds the shared scan mode read by getScanStatus; pollNext and cancelScan reset it to 1.
     */
    private VirusDeleteManager scanConfig;

    private AntivirusEngine scanManager;

    /**
     * Null until forceScan; cancelScan touches it only when pendingScan is set, and forceScan
     * assigns both together.
     */
    private Handler scanHandler;

    private HandlerThread scanThread;

    /**
     * Latest delayed restart posted by forceScan, kept so cancelScan can remove it before it
     * fires.
     */
    private Runnable pendingScan;

    private Object lock = new Object();

    /**
     * Mode of the last scan handed to scanTruly, 0 after cancelScan; filterScanTask compares new
     * requests against it.
     */
    private int lastMode = 0;

    /**
     * Scene of the last started or forced scan; while it is 100, cancelScan ignores cancels from
     * background scenes.
     */
    private int lastTriggerScene = 100;

    /**
     * Attached to every scan started by scanTruly, so each finished scan drains the next queued
     * task. The chain reports a scan's end as onScanAborted.
     */
    private VirusScanCallback scanFinishListener = new DefaultScanCallback() {
        @Override
        public void onScanAborted() {
            DefaultScanCallback.super.onScanAborted();
            PhoneManagerLog.debug(TAG, "onScanAborted lastMode = " + lastMode);
            // Drains through scanFinishedHandle, which polls on the task executor rather than on
            // the callback's thread.
            scanFinishedHandle();
        }
    };

    private Comparator< ScanTask > queueComparator = new Comparator< ScanTask >() {
        @Override
        public int compare(ScanTask lhs, ScanTask rhs) {
            if (lhs == null) {
                return -1;
            } else if (rhs == null) {
                return 1;
            }
            // Ascending by priority, which holds the trigger scene, so the head is the smallest
            // scene: a file scan queued at 400 waits behind a task queued at 100.
            return lhs.priority - rhs.priority;
        }
    };

    /**
     * Capacity 10 is only the starting size and the queue grows. Access is guarded by this in
     * scanInMode and pollNextSafe, and also by the queue's own monitor inside pollNext.
     */
    private Queue< ScanTask > scanQueue = new PriorityQueue<>(10, queueComparator);

    public ScanController(Context context, int engineType) {

        scanConfig = VirusDeleteManager.getInstance(context);

        // This thread only runs the delayed restarts posted by forceScan.
        scanThread = new HandlerThread("ScannerImpl-forscan-thread");
        scanThread.start();

        PhoneManagerLog.debug(TAG, "ScannerImpl engine = " + engineType);
        scanManager = new VirusScanManagerImpl(context, engineType);
    }

    @Override
    public void setScanListener(VirusScanCallback listener) {
        scanManager.setScanListener(listener);
    }

    @Override
    public void scanFast(VirusScanCallback listener, int triggerScene, int sessionId) {
        scanInMode(listener, 17, null, null, triggerScene, sessionId);
    }

    @Override
    public void removeScanListener(VirusScanCallback listener) {
        scanManager.removeScanListener(listener);
    }

    @Override
    public void scanApks(VirusScanCallback listener, int triggerScene, int sessionId) {
        scanInMode(listener, 1, null, null, triggerScene, sessionId);
    }

    @Override
    public void scanFile(VirusScanCallback listener, String packageName, int sessionId) {
        // File scans always use scene 400, and a cancelScan call made with scene 400 returns
        // without cancelling.
        scanInMode(listener, 256, packageName, null, 400, sessionId);
    }

    @Override
    public void scanForSystem(VirusScanCallback listener, String packageName, String path,
                  int triggerScene, int sessionId) {
        scanInMode(listener, 65536, packageName, path, triggerScene, sessionId);
    }

    @Override
    public String getVirusDatabaseVersion() {
        // Engine exceptions are logged, and the initial value is returned instead of propagating.
        String version = "";
        try {
            version = scanManager.getVirusDatabaseVersion();
        } catch (Exception e) {
            PhoneManagerLog.warn(TAG, "getVirusDatabaseRelease() Exception :" + e);
        }
        return version;
    }

    private void scanInMode(final VirusScanCallback listener, final int mode,
                             final String packageName, final String path,
                             final int triggerScene, final int sessionId) {
        PhoneManagerLog.debug(TAG, "[Mode] scanInMode() = " + VirusCommonUtils.getScanModeName(mode));

        // A missing listener marks the session's statistics record as aborted and never queues a
        // task.
        if (listener == null) {
            VirusScanStatistics.getOrCreateInstance().abortScan(sessionId);
            PhoneManagerLog.warn(TAG, "scanListener == null, skip scan!");
            return;
        }

        // At scene 100, a status-2 engine running a different mode is cancelled, and this request
        // restarts after a delay, bypassing the queue and filterScanTask; with the same mode it
        // falls through and may attach to the running scan.
        if (triggerScene == 100) {
            lastTriggerScene = 100;
            if (getScanStatus() == 2 && lastMode != mode) {
                VirusScanStatistics.getOrCreateInstance().selectRecord(sessionId);
                forceScan(listener, mode, packageName, path, triggerScene);
                return;
            }
        }

        synchronized (this) {
            // False means the task was queued with no reason to wait, so pollNext tries the queue
            // head now; true means it waits behind a running scan or was attached to it.
            if (!filterScanTask(listener, mode, packageName, path, triggerScene, sessionId)) {
                pollNext();
            } else {
                PhoneManagerLog.debug(TAG, "scanInMode() mode=" + mode + ", filtered. queue size="
                        + scanQueue.size());
            }
        }
    }

    /**
     * Queued request; priority holds the trigger scene, and statisticsId is the session whose
     * record is selected when the task starts.
     */
    private static class ScanTask {

        int priority;

        VirusScanCallback listener;

        int mode;

        String packageName;

        String path;

        int statisticsId;

        public ScanTask(int priority, VirusScanCallback listener,
                        int mode, String packageName, String path, int statisticsId) {
            this.priority = priority;
            this.listener = listener;
            this.mode = mode;
            this.packageName = packageName;
            this.path = path;
            this.statisticsId = statisticsId;
        }
    }

    /**
     * At status 2, mode 16 or 17 matching lastMode only adds the listener, marks the session
     * interrupted and returns true; any other request at status 2 is queued and returns true.
     * Otherwise the task is queued and false is returned, for every mode, including 1.
     */
    private boolean filterScanTask(final VirusScanCallback listener,
                                    final int mode, final String packageName, final String path,
                                    final int triggerScene, final int sessionId) {
        PhoneManagerLog.debug(TAG, "[Mode] filterScanTask(): mLastMode - "
                + VirusCommonUtils.getScanModeName(lastMode)
                + ", now mode - " + VirusCommonUtils.getScanModeName(mode)
                + ", where - " + triggerScene + ", state - " + getScanStatus());

        if (mode == 16) {
            // A bit test, so a last mode of 17 also counts as matching mode 16.
            if ((lastMode & 16) != 0) {
                if (getScanStatus() == 2) {
                    PhoneManagerLog.debug(TAG, "SCAN_APPS is running, just regist listener...");
                    VirusScanStatistics.getOrCreateInstance().interruptScan(sessionId);
                    scanManager.addScanListener(listener);
                    return true;
                }
            } else if (getScanStatus() == 2) {
                scanQueue.add(new ScanTask(triggerScene, listener, mode,
                        packageName, path, sessionId));
                return true;
            }
        } else if (mode == 17) {
            if (lastMode == 17) {
                if (getScanStatus() == 2) {
                    VirusScanStatistics.getOrCreateInstance().interruptScan(sessionId);
                    scanManager.addScanListener(listener);
                    return true;
                }
            } else if (getScanStatus() == 2) {
                scanQueue.add(new ScanTask(triggerScene, listener, mode,
                        packageName, path, sessionId));
                return true;
            }
        } else if (mode == 65536) {
            if (getScanStatus() == 2) {
                scanQueue.add(new ScanTask(triggerScene, listener, mode,
                        packageName, path, sessionId));
                return true;
            }
        } else if (mode == 256) {
            if (getScanStatus() == 2) {
                scanQueue.add(new ScanTask(triggerScene, listener, mode,
                        packageName, path, sessionId));
                return true;
            }
        }
        scanQueue.add(new ScanTask(triggerScene, listener, mode,
                packageName, path, sessionId));
        return false;

    }

    /**
     * Hands polling to the task executor, so the lock is taken off the engine's callback path.
     */
    public void scanFinishedHandle() {
        PhoneManagerLog.debug(TAG, "scanFinishedHandle()");
        final ScanController self = this;
        TaskExecutor.executeDeprecated(new Runnable() {
            @Override
            public void run() {
                self.pollNextSafe();
            }
        });
    }

    /**
     * Takes the same lock as scanInMode so queue polling and filtering never interleave.
     */
    private void pollNextSafe() {
        synchronized (this) {
            pollNext();
        }
    }

    private void pollNext() {
        PhoneManagerLog.debug(TAG, "pollNext()");
        // At status 2 the queue is left intact; the running scan's finish listener polls again
        // later.
        if (getScanStatus() == 2) {
            return;
        }
        ScanTask task;
        synchronized (scanQueue) {
            PhoneManagerLog.debug(TAG, "mScanQueue.size() = " + scanQueue.size());
            task = scanQueue.poll();
        }
        // A task with a null listener is consumed and dropped without starting a scan.
        if (task != null && task.listener != null) {
            if (getScanStatus() == 3) {
                PhoneManagerLog.debug(TAG, "mScanThread still alive while STATUS_SCAN_FINISH, destroy!");
                // At status 3 the engine is told to cancel before the next start.
                scanManager.cancelScan(true);
            }
            // Must precede scanTruly, because getScanStatus reports scan mode 4 in place of the
            // engine status.
            scanConfig.setScanMode(1);
            VirusScanStatistics.getOrCreateInstance().selectRecord(task.statisticsId);
            scanTruly(task.listener, task.mode, task.packageName, task.path,
                    task.priority);
            return;
        }
        PhoneManagerLog.debug(TAG, "poll get the null.");
        // On an empty queue the finish listener is detached, so no further drains fire.
        removeScanListener(scanFinishListener);
    }

    private void forceScan(final VirusScanCallback listener, final int mode,
                            final String packageName, final String path,
                            final int triggerScene) {
        PhoneManagerLog.debug(TAG, "forceScan()");
        // Cancels first, so the delayed restart finds the engine idle.
        scanManager.cancelScan(true);

        final Looper threadLooper = scanThread.getLooper();
        if (threadLooper == null) {
            PhoneManagerLog.warn(TAG, "forceScan failed, looper is null");
            return;
        }

        // Builds a new handler on the same thread for each call, and pendingScan records only the
        // latest runnable.
        scanHandler = new Handler(threadLooper);

        final ScanController self = this;

        pendingScan = new Runnable() {
            public void run() {
                self.scanDelayed(listener, mode, packageName, path, triggerScene);
            }
        };

        // Runs scanTruly on the handler thread 500 ms later.
        scanHandler.postDelayed(pendingScan, 500L);
    }

    private void scanDelayed(VirusScanCallback listener, int mode,
                             String packageName, String path, int triggerScene) {
        scanTruly(listener, mode, packageName, path, triggerScene);
    }

    @Override
    public void freeScan() {
        PhoneManagerLog.debug(TAG, "freeScan()");
        scanManager.release();
    }

    @Override
    public int getScanStatus() {
        // Example: engine status 0 with scan mode 4 reports 4, while engine status 2 is reported
        // as 2 whatever the scan mode.
        int status = scanManager.getScanStatus();
        int triggerScene = scanConfig.getScanMode();

        if (status != 2 && 4 == triggerScene) {
            return triggerScene;
        }

        return status;
    }

    @Override
    public void cancelScan(int triggerScene) {
        PhoneManagerLog.debug(TAG, "cancelScan() where:" + triggerScene + ", mLastTrigScene:" + lastTriggerScene);
        // Returns without cancelling for scene 400, and for a background scene while the last scan
        // came from scene 100.
        if ((DefaultEngine.isBackgroundScene(triggerScene) && (lastTriggerScene == 100))
                || triggerScene == 400) {
            return;
        }
        // Drops a forced restart still waiting on the handler thread.
        if (pendingScan != null) {
            scanHandler.removeCallbacks(pendingScan);
        }
        scanConfig.setScanMode(1);
        // Resetting lastMode stops filterScanTask from attaching new listeners to the cancelled
        // scan, since neither 16 nor 17 matches 0.
        lastMode = 0;
        scanManager.release();
        scanManager.cancelScan(true);
    }

    /**
     * Synchronized on the same lock as scanInMode, but only the bookkeeping runs under it; the
     * engine start happens later on the task executor.
     */
    private synchronized void scanTruly(final VirusScanCallback listener, final int mode,
                            final String packageName, final String path, final int triggerScene) {

        // Set before the async start so filterScanTask sees the new mode immediately.
        lastMode = mode;
        lastTriggerScene = triggerScene;
        PhoneManagerLog.debug(TAG, "scanTruly(), set mLastMode -> "
                + VirusCommonUtils.getScanModeName(lastMode));

        TaskExecutor.executeDeprecated(new Runnable() {

            @Override
            public void run() {
                // Background scenes set the global scan type to 2 before the start.
                if (DefaultEngine.isBackgroundScene(triggerScene)) {
                    GlobalVirusScanManager.getInstance().setScanType(2);
                }

                PhoneManagerLog.debug(TAG, "[Mode] New scanning, mLastMode -> "
                        + VirusCommonUtils.getScanModeName(lastMode));

                // Releases the engine first, then attaches the caller's listener and
                // scanFinishListener before starting, so the end of this run triggers the next
                // queue drain.
                scanManager.release();
                scanManager.addScanListener(listener);
                scanManager.addScanListener(scanFinishListener);
                scanManager.startOperation(triggerScene, mode, packageName, path);
            }
        });
    }
}
