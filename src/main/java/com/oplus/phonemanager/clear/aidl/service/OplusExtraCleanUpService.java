/*
 * Runs one unattended cache scan and clean-up through a bound remote clearing service, records the
 * freed size, then stops itself. onStartCommand binds the service, and on connection the handler
 * receives message 10, which starts the scan on a worker thread. The scan callback posts 11 to
 * start the clean-up, and the cleaner callback posts 12 to record and report the result. The
 * database task posts 13, which unbinds, may hand off to the background scan service, and stops
 * the service. Each step hands over through the main-thread handler, with trashSize and
 * isAutoClearEnabled carrying state between steps, while a five-minute kill runnable posted in
 * onCreate ends the process if message 13 never arrives.
 */
package com.oplus.phonemanager.clear.aidl.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.CleardroidScanService;
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanerService;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDatabaseBase;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskInfo;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskStore;
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor;
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundScanMarker;
import com.avast.android.sdk.antivirus.partner.obfuscated.ExtraCleanUpReporter;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanService;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.coloros.phonemanager.clear.aidl.service.RemoteClearService;
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor;
import com.oplus.phonemanager.clear.service.BackgroundScanService;
import com.oplus.phonemanager.clear.storage.StorageCacheHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class OplusExtraCleanUpService extends Service {
    private static final String TAG = "OplusExtraCleanUpService";
    /**
     * Binder proxy assigned in onServiceConnected; message 10 is only sent from there, so the scan
     * step runs after it is set.
     */
    private ScanService cleanService;
    /**
     * Holds bindService's result; cleared on disconnect or in unbindCleanService so unbindService
     * is called at most once per bind.
     */
    private boolean isBound;
    private PowerManager.WakeLock wakeLock;
    /**
     * Size reported by the last scan; written in reportResults and read later on message 12 by
     * updateDb and the reporter.
     */
    private long trashSize;
    private Context context;

    /**
     * Origin taken from the scan_from extra; -1 when absent, and only value 1 makes message 13
     * start BackgroundScanService.
     */
    private int scanFrom = -1;

    /**
     * Blocks a second scan while one runs: message 10 clears it and message 13 sets it again.
     */
    private boolean isAutoClearEnabled = true;
    /**
     * Watchdog posted from onCreate; if message 13 has not removed it within 300000 ms (five
     * minutes), it releases the wake lock and kills the whole process, not just this service.
     */
    private Runnable killProcessRunnable = new Runnable() {
        @Override
        public void run() {
            releaseWakeLock();
            PhoneManagerLog.debug(TAG, "killProcessRunnable()  killProcess--kill self("
                    + StringUtils.mask(AppManagerUtils.getProcessName()) + ")");
            Process.killProcess(Process.myPid());
        }
    };
    /**
     * Remote calls arrive on a binder thread, so this only stores the size and forwards to the
     * handler, which starts the clean-up.
     */
    private CleardroidScanService scanCallback = new CleardroidScanService.Stub() {
        @Override
        public void reportResults(long mCacheSize, List<String> filesCache, List<String> directoriesCache) throws RemoteException {
            PhoneManagerLog.debug(TAG, "scan finished");
            trashSize = mCacheSize;
            if (handler != null) {
                handler.sendEmptyMessage(11);
            }
        }

        @Override
        public void setScanTarget(String path) throws RemoteException {
        }

        @Override
        public void onScanStart() {
        }

        @Override
        public void cancelScan(long size) throws RemoteException {
        }
    };

    /**
     * Only cleanCache advances the flow; the other callbacks do nothing, so completion depends on
     * the remote side calling cleanCache.
     */
    private CleanerService clearCallback = new CleanerService.CleanerStub() {
        @Override
        public void clearPackage(String packageName) throws RemoteException {
        }

        @Override
        public void cleanCache() throws RemoteException {
            if (handler != null) {
                handler.sendEmptyMessage(12);
            }
        }

        @Override
        public void cleanAll() throws RemoteException {
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Applied before every message, including the ones that finish the flow.
            ScanThreadManager.getInstance().setThreadLevel(2);
            switch (msg.what) {
                case 10:
                    // Marked before the flag check, so a request that returns early is still
                    // marked.
                    BackgroundScanMarker.markStart(getApplicationContext(), 256);
                    if (!isAutoClearEnabledFlag()) {
                        PhoneManagerLog.debug(TAG, "auto clear enabled not");
                        return;
                    }
                    PhoneManagerLog.debug(TAG, "scan start");
                    // Cleared before the asynchronous scan starts, so another message 10 arriving
                    // mid-run returns early.
                    setAutoClearEnabledFlag(false);
                    // Partial wake lock, capped at 300000 ms, keeps the CPU running with the
                    // screen off during scan and clean.
                    acquireWakeLock();
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ScanThreadManager.getInstance().setThreadLevel(2);
                                // The blocking binder call runs on the executor rather than the
                                // handler thread.
                                cleanService.scan(scanCallback, 1, context.getPackageName());
                            } catch (RemoteException e) {
                                PhoneManagerLog.error(TAG, "exception " + e);
                            }

                        }
                    });
                    break;
                case 11:
                    PhoneManagerLog.debug(TAG, "auto clear start");
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (cleanService != null) {
                                    ScanThreadManager.getInstance().setThreadLevel(2);
                                    cleanService.cleanUp(clearCallback);
                                }
                            } catch (Exception e11) {
                                PhoneManagerLog.error(TAG, "exception : " + e11);
                            }

                        }
                    });
                    break;
                case 12:
                    PhoneManagerLog.debug(TAG, "auto clear finish");
                    // updateDb only starts an asynchronous write; reporting and wake-lock release
                    // here do not wait for it, and message 13 is sent from updateDb.
                    StorageCacheHelper.cacheClearSize(0);
                    updateDb();
                    ExtraCleanUpReporter.reportCleanedSize(context, trashSize);
                    releaseWakeLock();
                    return;
                case 13:
                    PhoneManagerLog.debug(TAG, "update db finish");
                    // Cancels the watchdog since the flow finished in time; otherwise the process
                    // would still die five minutes after onCreate.
                    handler.removeCallbacks(killProcessRunnable);
                    setAutoClearEnabledFlag(true);
                    unbindCleanService();
                    if (scanFrom == 1) {
                        startBackgroundScanService();
                    }
                    BackgroundScanMarker.markEnd(getApplicationContext());
                    // Stops the service while the process stays alive, because the watchdog was
                    // removed above.
                    stopSelf();
                    return;
            }
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            PhoneManagerLog.debug(TAG, "onServiceConnected() auto clear start");
            // Converts the raw binder into the typed proxy and posts 10 instead of scanning here,
            // keeping the flow in the handler.
            cleanService = ScanService.ScanStub.asInterface(binder);
            handler.sendEmptyMessage(10);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Leaves cleanService set; resetting the flag keeps unbindCleanService from calling
            // unbindService again.
            isBound = false;
        }
    };

    /**
     * Stores one ClearTaskInfo with the scanned size and current time, then prunes old rows, on a
     * worker thread; a null context or negative size skips the insert but still sends message 13
     * so the service can finish.
     */
    private void updateDb() {
        PhoneManagerLog.debug(TAG, "updateDB cleanSize = " + trashSize);
        if (context == null) {
            PhoneManagerLog.debug(TAG, "updateDB clearDatabase = null");
            sendUpdateDbFinish();
            return;
        }
        ClearDatabaseBase database = ClearDatabaseAccessor.getDatabase(context);
        if (trashSize < 0) {
            PhoneManagerLog.debug(TAG, "updateDB mTrashSize < 0");
            sendUpdateDbFinish();
            return;
        }
        ClearTaskStore taskStore = database.getClearInfoDao();
        ClearTaskInfo clearInfo = new ClearTaskInfo();
        clearInfo.setClearSize(trashSize);
        clearInfo.setCreateTime(System.currentTimeMillis());
        PhoneManagerLog.debug(TAG, "updateDB clearInfo = " + clearInfo);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PhoneManagerLog.debug(TAG, "updateDB begin");
                    long id = taskStore.insert(clearInfo);
                    // Pruning runs after the insert in the same task; the new row is dated now, so
                    // it is never before the cutoff.
                    deleteOldClearInfo(taskStore);
                    PhoneManagerLog.debug(TAG, "updateDB finish id = " + id);
                    sendUpdateDbFinish();
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "updateDB error : " + e.toString());
                }
            }
        });
    }

    // Removes clear records older than 30 days before today, in batches of 500.
    private void deleteOldClearInfo(ClearTaskStore clearTaskStore) {
        // Example: today's midnight minus 2,592,000,000 ms (30 × 86,400,000) gives midnight 30
        // days ago, which is the cutoff passed to queryByTime.
        long maxDeleteTime = getTodayStartMillis() - 2592000000L;
        // A non-positive cutoff only arises with a clock set near the epoch, so nothing is queried
        // then.
        if (maxDeleteTime <= 0) {
            return;
        }
        List<ClearTaskInfo> taskInfos = clearTaskStore.queryByTime(maxDeleteTime);
        if (taskInfos == null || taskInfos.size() == 0) {
            PhoneManagerLog.debug(TAG, "deleteClearInfoIfNeeded clearInfoList = 0");
            return;
        }
        PhoneManagerLog.debug(TAG, "delete clear info , size =  " + taskInfos.size());
        // Splits into lists of at most 500, e.g. 1200 rows become deletes of 500, 500 and 200,
        // bounding each deleteAll call.
        CollectionsKt.chunked(taskInfos, 500).forEach(clearInfos -> {
            clearTaskStore.deleteAll(clearInfos);
        });
    }

    private void sendUpdateDbFinish() {
        if (handler != null) {
            handler.sendEmptyMessage(13);
        }
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new lock is created on each call and tagged with the class name.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire(300000);
    }

    private boolean isAutoClearEnabledFlag() {
        return isAutoClearEnabled;
    }

    private long getTodayStartMillis() {
        // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND, so the result is
        // today's local midnight with the current milliseconds kept.
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        return instance.getTime().getTime();
    }

    private void releaseWakeLock() {
        // Checks isHeld because the timed acquire may already have expired, and releasing an
        // unheld lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void setAutoClearEnabledFlag(boolean enabled) {
        isAutoClearEnabled = enabled;
    }

    private void startBackgroundScanService() {
        Intent extraCleanUpService = new Intent(this, BackgroundScanService.class);
        // Tags the start with start_from set to morning_clear for the background scan service.
        extraCleanUpService.putExtra("start_from", "morning_clear");
        startService(extraCleanUpService);
    }

    protected void unbindCleanService() {
        if (isBound) {
            // Cleared before unbinding so a repeat call is a no-op; a failing unbindService is
            // only logged.
            isBound = false;

            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                PhoneManagerLog.warn(TAG, "unbindCMClearService error");
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        PhoneManagerLog.debug(TAG, "onCreate() auto clear service start.");
        // Arms the five-minute watchdog as soon as the service exists, before any start command.
        handler.postDelayed(killProcessRunnable, 300000L);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent keeps the previous value, while a missing extra gives -1.
            scanFrom = intent.getIntExtra("scan_from", -1);
            PhoneManagerLog.debug(TAG, "onStartCommand() mFrom=" + scanFrom);
        }

        // Does nothing if already bound, so repeated start commands during a run cause no new
        // connection and no new scan.
        bindCleanService();
        // If the process is killed, for example by the watchdog, the system does not restart the
        // service.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PhoneManagerLog.debug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    protected void bindCleanService() {
        if (!isBound) {
            Intent scannerService = new Intent(this, RemoteClearService.class);
            // Forwards the same scan_from value to the remote clearing service.
            scannerService.putExtra("scan_from", scanFrom);
            // A failed bind leaves isBound false, so a later start command tries again.
            isBound = bindService(scannerService, serviceConnection, BIND_AUTO_CREATE);

        }
    }
}
