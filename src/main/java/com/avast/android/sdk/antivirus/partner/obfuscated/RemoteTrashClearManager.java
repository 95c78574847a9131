/*
 * Connects remote binder callers to a clear engine. The constructor's cleanMode flag decides
 * whether getBinder hands out the scan/cleanup stub or the clean-ability stub. Scan and clean
 * requests become engine calls, and items are copied between the binder-side
 * TrashInfo/TrashClearCategory types and the engine's Sdk types. A background HandlerThread orders
 * start/finish notifications and runs the delayed tasks: the scan overtime check and the service
 * stop. ScanCallback takes engine events and either streams categories to the ability listener or
 * folds them into size, path and package totals for the scan listener. Depth scans spread out to
 * photo, video, file-model and app-size sources and count down pending types until all report;
 * release tears everything down.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.coloros.phonemanager.clear.aidl.service.RemoteClearService;
import com.coloros.phonemanager.safesdk.aidl.TrashClearCategory;
import com.coloros.phonemanager.safesdk.aidl.TrashInfo;
import com.oplus.phonemanager.clear.category.data.AppScanViewModule;
import com.oplus.phonemanager.clear.category.data.AudioViewModel;
import com.oplus.phonemanager.clear.category.data.DocFileViewModel;
import com.oplus.phonemanager.clear.category.data.DuplicateFileViewModel;
import com.oplus.phonemanager.clear.category.data.LargeFileViewModel;
import com.oplus.phonemanager.clear.photoclear.PhotoScanManager;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashClearCategory;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;
import com.oplus.phonemanager.clear.videoclear.VideoScanManager;
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;

/**
 * This manager handles all the incoming interface calls from the Remote
 * Clear service, and interacts with the ClearEngineSDK.
 */
public class RemoteTrashClearManager {

    // Photo category id => file type under which its group count is reported
    private static final Map<Integer, Integer> TRASH_TYPE_CODES = Map.of(
            15, 201,
            14, 202,
            1, 203,
            4, 204
    );

    // Scan process is controlled(start/stop) by this property
    private ClearEngineWrapper trashManager;

    /**
     * Background-priority thread started in the constructor and quit with quitSafely in release;
     * workHandler runs on its looper.
     */
    private HandlerThread handlerThread;

    /**
     * Notifications, the scan overtime check and the delayed stopServiceTask all run on this one
     * thread, so they never overlap one another.
     */
    private Handler workHandler;

    /**
     * Set to true only by isScanRunning as a stop request. It is cleared by new scan, cleanup-data
     * or clean requests, by forceStopService and by release. checkIfStopService schedules a stop
     * only while it is true.
     */
    private boolean mHasStopService = false;

    /**
     * Set when a start notification reaches an ability listener, and cleared on finish. While it
     * is true and the 40 s clean window has run out, checkIfStopService will not schedule a stop.
     */
    private boolean mScanningOrCleaning = false;
    /**
     * Wall-clock millis of the last clean start, used to size the remaining 40 s window. It is
     * zeroed on scan start and in the prompt path, so a later clean-finish check computes a
     * negative delay.
     */
    private long mLastCleanStartTime = 0;


    /**
     * Fixed at construction. True selects cleanStub, creates categoryMap and makes scans use
     * engine mode 4 with an overtime check.
     */
    private final boolean cleanMode;

    // Used for supporting running for limited time
    private Runnable overtimeCheckTask = null;

    /**
     * Posted with a delay on workHandler. It goes through forceStopService, which does nothing
     * unless a stop is still requested when it runs.
     */
    private final Runnable stopServiceTask = () -> this.forceStopService();

    /**
     * Collected by collectScanResult, cleared at the start of each scanStub.scan call and sent
     * through reportResults together with scannedPackages.
     */
    private ArrayList<String> scannedPaths = new ArrayList<>();
    private ArrayList<String> scannedPackages = new ArrayList<>();

    /**
     * Passed unchanged to cleanUp2 in the default clean path; the value 1 also turns on
     * singleCategoryMode.
     */
    private int cleanType = -1;
    /**
     * Set when the clean type is 1: scanning and cleaning then only use mode 8.
     */
    private boolean singleCategoryMode = false;

    /**
     * The binder handed out when not running in clean ability mode.
     */
    private final ScanService.ScanStub scanStub = new ScanService.ScanStub() {
        /**
         * starts asynchronous scanning.
         *
         * @param listener the listener to call when finished.
         * @param callingPkg calling package name.
         */
        @Override
        public void scan(CleardroidScanService listener, int mode, String callingPkg) throws RemoteException {
            // The listener is stored before the prompt check so that the immediate start and
            // finish calls below reach it.
            remoteScanListener = listener;
            // Totals are reset so that reportResults covers only this scan and not earlier ones.
            totalCleanSize = 0;
            scannedPaths.clear();
            scannedPackages.clear();
            // In the statement-prompt state no scan runs. The caller gets start and then finish
            // right away, with a zero size and empty lists.
            if (AppSettings.needsStatementPrompt(appContext)) {
                PhoneManagerLog.info(TAG, "scan isBasicFunctionState = true");
                notifyScanStarted();
                notifyScanFinished();
                return;
            }
            // The start notification is queued on the work thread ahead of any finish that
            // startScanPackage or ScanCallback posts later to the same handler.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    PhoneManagerLog.info(TAG, "scan() type =" + mode + ", this: " + RemoteTrashClearManager.this);
                    notifyScanStarted();
                }
            });
            // Starts the engine scan on the calling thread; the results come back through
            // scanCallback.
            startScanPackage(callingPkg);
        }

        /**
         * cancels a cleaning in progress
         */
        @Override
        public void cancelClean() throws RemoteException {
            // Uses the outer method, which sets engine scan mode 1 and does nothing if the engine
            // does not exist.
            RemoteTrashClearManager.this.cancelClean();
        }

        /**
         * Starts the cleanup that does not report results.
         *
         * @param delegate The delegate to call when finished
         */
        @Override
        public void cleanUp(CleanerService delegate) throws RemoteException {
            // The delegate is stored first so that cleanAll and cleanCache reach it in the prompt
            // path below as well.
            remoteCleanListener = delegate;
            if (AppSettings.needsStatementPrompt(appContext)) {
                PhoneManagerLog.info(TAG, "cleanUp isBasicFunctionState = true");
                notifyCleanStarted();
                notifyCleanFinished();
                // notifyCleanStarted sets the start time only when an ability listener exists, so
                // it is zeroed here to keep the stop window from using a stale time.
                mLastCleanStartTime = 0;
                return;
            }
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyCleanStarted();
                }
            });

            // In this stub's non-clean mode the clean goes either to the mode-8 cleanUp or to
            // cleanUp2; in the cleanUp2 case the finish arrives through ScanCallback.setTimestamp.
            startClean();
        }

        /**
         * cancels a scan in progress
         */
        @Override
        public void stopScan() throws RemoteException {
            // Cancels the engine's mode-1 scan. The finish callback, if any, comes from the
            // engine.
            cancelScan();
        }
    };

    /**
     * Cancels a clean by switching the engine's scan mode to 1. It is a no-op when getTrashManager
     * returns null.
     */
    private void cancelClean() {
        PhoneManagerLog.info(TAG, "cancelClean");
        ClearEngineWrapper manager = getTrashManager();
        if (manager != null) {
            manager.setScanMode(1);
        }
    }

    /**
     * Asks the engine to cancel its mode-1 scan with the flag set to false. checkScanOvertime
     * makes the same call with true.
     */
    private void cancelScan() {
        PhoneManagerLog.info(TAG, "cancelScan");
        ClearEngineWrapper manager = getTrashManager();
        if (manager != null) {
            manager.cancelScan(1, false);
        }
    }

    /**
     * Schedules stopServiceTask when a stop was requested and either the 40 s clean window is
     * still open or no scan or clean is running, and returns true if it did. Example: a clean
     * finishing 15 000 ms after its start gives a delay of 40000-15000 = 25000 ms. A clean
     * finishing after 50 s gives -10000, so the stop is posted after 50 ms, and only if nothing is
     * running.
     */
    private boolean checkIfStopService(boolean isOnCleanFinished) {
        long cleanDelayTime = 0;
        if (isOnCleanFinished) {
            // With mLastCleanStartTime at 0 the elapsed time is the whole epoch time, so the
            // result is negative and the 50 ms path applies.
            cleanDelayTime = 40000L
                    - (System.currentTimeMillis() - mLastCleanStartTime);
        }
        PhoneManagerLog.info(TAG, "checkIfStopService() mHasStopService = " + mHasStopService
                + ", mScanningOrCleaning = " + mScanningOrCleaning
                + ", cleanDelayTime = " + cleanDelayTime);
        if (mHasStopService && (cleanDelayTime > 0 || !mScanningOrCleaning)) {
            // The pending stop is removed before reposting, so at most one stop task is queued.
            workHandler.removeCallbacks(stopServiceTask);
            PhoneManagerLog.info(TAG, "checkIfStopService() postDelayed");
            workHandler.postDelayed(stopServiceTask, cleanDelayTime > 0 ? cleanDelayTime : 50);
            return true;
        }
        return false;
    }

    /**
     * Copies each field into the engine type. Sub-items under the "TrashInfo_sub_list" key are
     * converted recursively, to any depth.
     */
    private SdkTrashInfo toSdkTrashInfo(TrashInfo trashInfo) {
        SdkTrashInfo sdkTrashInfo = new SdkTrashInfo();
        sdkTrashInfo.mFromSDK = trashInfo.mFromSDK;
        sdkTrashInfo.mDesc = trashInfo.mDesc;
        sdkTrashInfo.mPath = trashInfo.mPath;
        sdkTrashInfo.mPaths = trashInfo.mPaths;
        sdkTrashInfo.mSize = trashInfo.mSize;
        sdkTrashInfo.mCount = trashInfo.mCount;
        sdkTrashInfo.mSelected = trashInfo.mSelected;
        sdkTrashInfo.mInWhiteList = trashInfo.mInWhiteList;
        sdkTrashInfo.mType = trashInfo.mType;
        sdkTrashInfo.mDataType = trashInfo.mDataType;
        sdkTrashInfo.mAdviceDelete = trashInfo.mAdviceDelete;
        sdkTrashInfo.mDeleteAdviceStr = trashInfo.mDeleteAdviceStr;
        sdkTrashInfo.mAppName = trashInfo.mAppName;
        sdkTrashInfo.mPackageName = trashInfo.mPackageName;
        sdkTrashInfo.mUIType = trashInfo.mUIType;

        sdkTrashInfo.mSeparateDays = trashInfo.mSeparateDays;
        sdkTrashInfo.mLevel = trashInfo.mLevel;
        sdkTrashInfo.mExpanded = trashInfo.mExpanded;
        sdkTrashInfo.mWhiteListType = trashInfo.mWhiteListType;
        sdkTrashInfo.mUpdateSize = trashInfo.mUpdateSize;
        if (trashInfo.mBundle != null) {
            // The class loader must be set on this binder-received Bundle before its TrashInfo
            // parcelables can be unparceled.
            trashInfo.mBundle.setClassLoader(TrashInfo.class.getClassLoader());
            ArrayList<TrashInfo> subList = trashInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
            // An absent or empty sub-list leaves the copy without a Bundle, so other keys in the
            // original Bundle are not carried over.
            if (subList != null && !subList.isEmpty()) {
                sdkTrashInfo.mBundle = new Bundle();
                ArrayList<SdkTrashInfo> mList = new ArrayList<>();
                for (TrashInfo info : subList) {
                    mList.add(toSdkTrashInfo(info));
                }
                sdkTrashInfo.mBundle.putParcelableArrayList("TrashInfo_sub_list", mList);
            }
        }
        sdkTrashInfo.mCloneIndex = trashInfo.mCloneIndex;
        return sdkTrashInfo;
    }

    /**
     * Converts items one by one and keeps their order. Iterating a null list throws
     * NullPointerException, which is why setCleanupData checks for null first.
     */
    private CopyOnWriteArrayList<SdkTrashInfo> toSdkTrashInfoList(List<TrashInfo> trashInfos) {
        CopyOnWriteArrayList<SdkTrashInfo> sdkTrashInfos = new CopyOnWriteArrayList<>();
        for (TrashInfo info : trashInfos) {
            sdkTrashInfos.add(toSdkTrashInfo(info));
        }
        return sdkTrashInfos;
    }

    /**
     * Copies the category's summary fields and then appends its converted items. onTrashDataReady
     * then overwrites mDesc with a name looked up by type.
     */
    private TrashClearCategory toTrashClearCategory(SdkTrashClearCategory clearCategory) {
        TrashClearCategory category = new TrashClearCategory();
        category.mDesc = clearCategory.mDesc;
        category.mType = clearCategory.mType;
        category.mCount = clearCategory.mCount;
        category.mSize = clearCategory.mSize;
        category.mSelectedCount = clearCategory.mSelectedCount;
        category.mSelectedSize = clearCategory.mSelectedSize;
        category.mSelectedAll = clearCategory.mSelectedAll;
        category.mMediaFile = clearCategory.mMediaFile;
        List<TrashInfo> list = toTrashInfoList(clearCategory.mTrashInfoList);
        category.mTrashInfoList.addAll(list);
        return category;
    }

    /**
     * The reverse of toSdkTrashInfo: fields are copied back and sub-items under the same Bundle
     * key are converted recursively.
     */
    private TrashInfo toTrashInfo(SdkTrashInfo sdkTrashInfo) {
        TrashInfo trashInfo = new TrashInfo();
        trashInfo.mFromSDK = sdkTrashInfo.mFromSDK;
        trashInfo.mDesc = sdkTrashInfo.mDesc;
        trashInfo.mPath = sdkTrashInfo.mPath;
        trashInfo.mPaths = sdkTrashInfo.mPaths;
        trashInfo.mSize = sdkTrashInfo.mSize;
        trashInfo.mCount = sdkTrashInfo.mCount;
        trashInfo.mSelected = sdkTrashInfo.mSelected;
        trashInfo.mInWhiteList = sdkTrashInfo.mInWhiteList;
        trashInfo.mType = sdkTrashInfo.mType;
        trashInfo.mDataType = sdkTrashInfo.mDataType;
        trashInfo.mAdviceDelete = sdkTrashInfo.mAdviceDelete;
        trashInfo.mDeleteAdviceStr = sdkTrashInfo.mDeleteAdviceStr;
        trashInfo.mAppName = sdkTrashInfo.mAppName;
        trashInfo.mPackageName = sdkTrashInfo.mPackageName;
        trashInfo.mUIType = sdkTrashInfo.mUIType;
        trashInfo.mSeparateDays = sdkTrashInfo.mSeparateDays;
        trashInfo.mLevel = sdkTrashInfo.mLevel;
        trashInfo.mExpanded = sdkTrashInfo.mExpanded;
        trashInfo.mWhiteListType = sdkTrashInfo.mWhiteListType;
        trashInfo.mUpdateSize = sdkTrashInfo.mUpdateSize;
        if (sdkTrashInfo.mBundle != null) {
            ArrayList<SdkTrashInfo> subList = sdkTrashInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
            if (subList != null && !subList.isEmpty()) {
                trashInfo.mBundle = new Bundle();
                ArrayList<TrashInfo> mList = new ArrayList<>();
                // The loop runs over a copy of the sub-list, so changes made to subList during the
                // walk do not affect the iteration.
                CopyOnWriteArrayList<SdkTrashInfo> subListCopy = new CopyOnWriteArrayList<>(subList);
                for (SdkTrashInfo info : subListCopy) {
                    mList.add(toTrashInfo(info));
                }
                trashInfo.mBundle.putParcelableArrayList("TrashInfo_sub_list", mList);
            }
        }
        trashInfo.mCloneIndex = sdkTrashInfo.mCloneIndex;
        return trashInfo;
    }

    /**
     * Converts the engine items one by one and keeps their order.
     */
    private CopyOnWriteArrayList<TrashInfo> toTrashInfoList(List<SdkTrashInfo> sdkTrashInfos) {
        CopyOnWriteArrayList<TrashInfo> trashInfos = new CopyOnWriteArrayList<>();
        for (SdkTrashInfo info : sdkTrashInfos) {
            trashInfos.add(toTrashInfo(info));
        }
        return trashInfos;
    }

    /**
     * Acts only while a stop is requested. The flag is cleared before onDestroy so that a second
     * queued run does nothing. After release, clearService is null, so nothing is destroyed.
     */
    private void forceStopService() {
        PhoneManagerLog.info(TAG, "forceStopService");
        if (mHasStopService) {
            mHasStopService = false;
            if (clearService != null) {
                clearService.onDestroy();
            }
        }
    }

    private static final String TAG = "RemoteClearService";
    /**
     * Set to null in release, which keeps forceStopService from calling onDestroy afterward.
     */
    private RemoteClearService clearService;
    private Context appContext;
    /**
     * Set by the ability stub's startClean and clearItems. It receives scan progress, categories,
     * depth-scan sizes and the stop-related flag updates.
     */
    private SafeCleanScanListener scanProgressListener;
    /**
     * Set by registerCallback. Only when it is present do clean notifications update
     * mScanningOrCleaning and mLastCleanStartTime.
     */
    private SafeCleanAbilityCleanListener cleanProgressListener;
    /**
     * Set by scanStub.scan; it gets onScanStart and reportResults.
     */
    private CleardroidScanService remoteScanListener;
    /**
     * Set by scanStub.cleanUp. cleanAll is sent to it as the start signal and cleanCache as the
     * finish signal.
     */
    private CleanerService remoteCleanListener;

    /**
     * The sum of mSize over categories passed to collectScanResult, reset only in scanStub.scan.
     */
    private long totalCleanSize;

    public RemoteTrashClearManager(RemoteClearService service, boolean cleanMode, int cleanType) {
        clearService = service;
        appContext = service.getApplicationContext();
        // Creates the engine on an executor ahead of the first request. getTrashManager is
        // synchronized, so this thread and binder threads create at most one instance.
        TaskExecutor.executeDeprecated(this::getTrashManager);
        handlerThread = new HandlerThread("RemoteClear", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        this.cleanMode = cleanMode;
        if (cleanMode) {
            // categoryMap exists only in clean mode. setCleanupData and the cleanMode branch of
            // startClean depend on it.
            categoryMap = new HashMap<>();
        }
        this.cleanType = cleanType;
        // Scans then use engine mode 8 and cleans use cleanUp with mode 8, until a mode-1 scan
        // finishes and clears this flag.
        singleCategoryMode = (cleanType == 1);
        mAppScanViewModule = new AppScanViewModule();
    }

    /**
     * Returns cleanStub in clean mode and scanStub otherwise; both stubs share this manager's
     * listeners and state.
     */
    public IBinder getBinder() {
        if (cleanMode) {
            return cleanStub;
        }
        return scanStub;
    }

    /**
     * The callback of ScanCallback for ClearEngineSDK
     */
    private class ScanCallback extends NoOpStreamCallback {
        /**
         * Only mode-1 progress is forwarded, as scannedSize. A dead or failing listener is logged,
         * and the exception does not reach the engine.
         */
        @Override
        public void dispatchEvent(int mode, ScanTarget info, int status) {
            if (mode == 1) {
                if (scanProgressListener != null) {
                    try {
                        scanProgressListener.onProgressUpdate(info.scannedSize);
                    } catch (RemoteException | IllegalStateException e) {
                        PhoneManagerLog.error(TAG, "onScanSizeUpdate exception : " + e);
                    }
                }
            }

        }

        /**
         * Used by startScanApp when the engine is already cleaning. The finish is posted without
         * any results collected.
         */
        public void onScanResult() {
            PhoneManagerLog.info(TAG, "onScanResult() ");
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyScanFinished();
                }
            });
        }

        /**
         * Serves as the scan-finished signal. Mode 1 delivers the full category list, and mode 8
         * delivers only the residual category.
         */
        @Override
        public void setEnabled(int mode, boolean enabled) {
            super.setEnabled(mode, enabled);
            PhoneManagerLog.debug(TAG, "onScanFinish() mode = " + mode);
            if (mode == 1) {
                // Clearing this means later scans and cleans in this manager take the full
                // mode-1/cleanUp2 paths.
                singleCategoryMode = false;
                workHandler.post(() -> onTrashDataReady());
            } else if (mode == 8) {
                workHandler.post(() -> onCleanCategoryReady());
            }
        }

        /**
         * Reads the mode-1 categories. In clean mode each category is sent to the ability
         * listener, followed by its items; otherwise the categories are folded into the totals.
         * The finally block sends the finish even on the early return for missing data or on a
         * listener exception.
         */
        private void onTrashDataReady() {
            try {
                ClearEngineWrapper manager = getTrashManager();
                CopyOnWriteArrayList<SdkTrashClearCategory> clearCategories = null;
                if (manager != null && manager.getClearInfo() != null) {
                    clearCategories = manager.getClearInfo().getCategoriesByMode(1);
                }
                if (clearCategories == null) {
                    return;
                }
                for (SdkTrashClearCategory clearCategory : clearCategories) {
                    if (cleanMode) {
                        if (scanProgressListener != null) {
                            TrashClearCategory category = toTrashClearCategory(clearCategory);
                            // The description is looked up from the category type
                            category.mDesc = TrashCategoryNames.getCategoryName(appContext, category.mType);
                            scanProgressListener.onCategoryFound(category);
                            // No single onTrashInfoReported call carries more than 100 items; 250
                            // items become calls of 100, 100 and 50.
                            List<List<TrashInfo>> partition = CollectionsKt.chunked(category.mTrashInfoList, 100);
                            for (List<TrashInfo> infoList : partition) {
                                scanProgressListener.onTrashInfoReported(clearCategory.mType, infoList);
                            }
                        }
                    } else {
                        collectScanResult(clearCategory);
                    }
                }
            } catch (RemoteException | IllegalStateException e) {
                PhoneManagerLog.error(TAG, "exception : " + e);
            } finally {
                notifyScanFinished();
            }
        }

        /**
         * Mode-8 result. Only the residual category is collected; collectScanResult ignores a null
         * or empty category, and the finish is always sent.
         */
        private void onCleanCategoryReady() {
            ClearEngineWrapper manager = getTrashManager();
            SdkTrashClearCategory clearCategory = (manager != null && manager.getClearInfo() != null)
                    ? manager.getClearInfo().residualCategory : null;
            collectScanResult(clearCategory);
            notifyScanFinished();
        }

        /**
         * Serves as the clean-finished signal for cleans started through cleanUp2.
         */
        @Override
        public void setTimestamp(int mode, long timestampInSecond, boolean updateResult) {
            notifyCleanFinished();
        }
    }

    /**
     * One instance is shared by every scanForClient call and unregistered from the engine in
     * release.
     */
    private final ScanCallback scanCallback = new ScanCallback();

    /**
     * Runs after the scan timeout. A mode-1 status below 4 counts as unfinished, and the scan is
     * then cancelled with the flag true. Any exception is logged, so the work thread keeps
     * running.
     */
    private static void checkScanOvertime(ClearEngineWrapper manager) {
        try {
            boolean scanFinished = manager.getClearStatus(1) >= 4;
            PhoneManagerLog.debug(TAG, "scanTrash() scan overtime scanFinish =" +
                    scanFinished);
            if (!scanFinished) {
                manager.cancelScan(1, true);
            }
        } catch (Exception exp) {
            PhoneManagerLog.error(TAG, "scanTrash() error: " + exp);
        }
    }

    /**
     * Notifies both kinds of listener independently, so a failure in one does not stop the other.
     * The running flag is set only for the ability listener, and zeroing the clean start time
     * makes a later clean-finish check use the 50 ms path.
     */
    private void notifyScanStarted() {
        PhoneManagerLog.info(TAG, "onStubScanStart");
        try {
            CleardroidScanService service = this.remoteScanListener;
            if (service != null) {
                service.onScanStart();
            }
        } catch (RemoteException e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }

        try {
            SafeCleanScanListener listener = this.scanProgressListener;
            if (listener != null) {
                mScanningOrCleaning = true;
                mLastCleanStartTime = 0;
                listener.onScanStart();
            }
        } catch (RemoteException | IllegalStateException e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }
    }

    /**
     * Sends the collected totals to the scan delegate, then tells the ability listener. The
     * running flag and the overtime task are cleared only when an overtime task was ever created,
     * which happens in clean-mode scans. The stop check then uses the 50 ms delay.
     */
    private void notifyScanFinished() {
        PhoneManagerLog.info(TAG, "onStubScanFinish");
        try {
            CleardroidScanService service = this.remoteScanListener;
            if (service != null) {
                service.reportResults(totalCleanSize, scannedPaths, scannedPackages);
            }
        } catch (RemoteException e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }

        try {
            SafeCleanScanListener listener = this.scanProgressListener;
            if (listener != null) {
                if (this.overtimeCheckTask != null) {
                    mScanningOrCleaning = false;
                    workHandler.removeCallbacks(this.overtimeCheckTask);
                }
                listener.onScanFinish();
                checkIfStopService(false);
            }
        } catch (RemoteException | IllegalStateException | IllegalArgumentException e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }
    }

    /**
     * cleanCache is the finish signal for the cleanup delegate. For the ability listener, the
     * running flag is cleared and the stop check keeps whatever remains of the 40 s window from
     * the clean start.
     */
    private void notifyCleanFinished() {
        PhoneManagerLog.info(TAG, "onStubCleanFinish");
        try {
            CleanerService service = this.remoteCleanListener;
            if (service != null) {
                service.cleanCache();
            }
        } catch (RemoteException e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }

        try {
            SafeCleanAbilityCleanListener listener = this.cleanProgressListener;
            if (listener != null) {
                mScanningOrCleaning = false;
                listener.onCleanFinish();
                checkIfStopService(true);
            }
        } catch (RemoteException e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }
    }

    /**
     * Adds the category size and gathers its targets. Grouped items (mUIType 1) give one package
     * name per sub-item when their type is 32, and the paths of every sub-item otherwise.
     * Ungrouped items add their own mPaths. Example: a type-32 group with two sub-items adds two
     * package names and no paths.
     */
    private void collectScanResult(SdkTrashClearCategory category) {
        if (category == null || category.isEmpty()) {
            return;
        }
        // The size is counted even when the items turn out to have no paths or packages.
        this.totalCleanSize += category.mSize;
        PhoneManagerLog.info(TAG, "initItemResult() item = " + category.mType +
                ", mSize: " + category.mSize + ",des: " + category.mDesc);
        //Parse paths of the result
        for (SdkTrashInfo info : category.mTrashInfoList) {
            if (info.mUIType == 1) {
                if (info.mBundle == null) {
                    continue;
                }
                ArrayList<SdkTrashInfo> subList = info.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                if (subList == null || subList.isEmpty()) {
                    continue;
                }
                for (SdkTrashInfo sub : subList) {
                    if (info.mType == 32) {
                        this.scannedPackages.add(sub.mPackageName);
                        continue;
                    }
                    this.scannedPaths.addAll(sub.mPaths);
                }
            } else {
                this.scannedPaths.addAll(info.mPaths);
            }
        }
    }

    /**
     * Tears down in order: stop state, photo and video listeners, shared file-model data, the app
     * size listener, the engine scan and callback, then queued work and the thread. Every step is
     * in one try, so an exception skips the steps after it, and only a log line is left.
     */
    public void release() {
        PhoneManagerLog.info(TAG, "release()");
        this.clearService = null;
        mHasStopService = false;
        mScanningOrCleaning = false;
        mLastCleanStartTime = 0;
        try {
            PhotoScanManager.getInstance(appContext).unregisterScanListener(photoScanCallback);
            VideoScanManager.getInstance(appContext).removeVideoScanListener(videoScanCallback);
            // The identity hash is the same key loadVideoData passes to startScan, so only this
            // manager's video scan is destroyed.
            VideoScanManager.getInstance(appContext).destroy(System.identityHashCode(this), false);
            VideoScanManager.getInstance(appContext).setScanFinished(false);
            PhotoScanManager.getInstance(appContext).setGalleryFinished(false);
            AudioViewModel.INSTANCE.clearFilePreferenceData();
            DocFileViewModel.INSTANCE.clearFilePreferenceData();
            LargeFileViewModel.INSTANCE.clearFilePreferenceData();
            DuplicateFileViewModel.INSTANCE.clearFileData();
            mAppScanViewModule.setTrashSizeListener(null);

            cancelScan();
            ClearEngineWrapper manager = getTrashManager();
            if (manager != null) {
                manager.unregisterListener(scanCallback);
                manager.onDestroy2();
            }

            // Drops every queued task, including pending stop and overtime checks, before the
            // thread quits.
            workHandler.removeCallbacksAndMessages(null);
            handlerThread.quitSafely();
        } catch (Exception exp) {
            PhoneManagerLog.error(TAG, "exception : " + exp);
        }
    }

    /**
     * Reports the total photo size as type 1. Then, for each TRASH_TYPE_CODES entry, it reports
     * the group count of that photo category under the mapped type, or 0 if the category is
     * absent; for example, category 15 is reported as type 201. Map.of gives no fixed iteration
     * order. Afterwards one pending depth type is counted as done.
     */
    private PhotoScanManager.ScanListener photoScanCallback = new PhotoScanManager.ScanListener() {
        @Override
        public void onScanFinished(int code) {
            long totalSize = PhotoScanManager.getInstance(appContext).getTotalSize();
            PhoneManagerLog.info(TAG,"onScanFinish Photo fileType:1,totalSize:" + TrashClearUtils.formatFileSize(appContext,totalSize));
            try{
                if (scanProgressListener != null) {
                    scanProgressListener.onItemCleaned(1,totalSize);
                    for (Map.Entry<Integer, Integer> entry: TRASH_TYPE_CODES.entrySet()) {
                        PhotoCategoryInfo categoryInfo = PhotoCategoryManager.getInstance().getCategory(entry.getKey());
                        long photoCount = 0;
                        if (categoryInfo != null) {
                            photoCount = categoryInfo.getTotalGroupCount();
                        }
                        PhoneManagerLog.info(TAG,"onScanFinish Photo fileType:" + entry.getValue() + ", photo count:" + photoCount);
                        scanProgressListener.onItemCleaned(entry.getValue(), photoCount);
                    }

                }
                finishScanDepthTrash();
            }catch (RemoteException | IllegalStateException e){
                PhoneManagerLog.error(TAG,"onScanPhotoFinish exception : " + e.getMessage());
            }
        }
    };

    /**
     * Reports the total video size as type 4 and counts one pending depth type as done.
     */
    private VideoScanManager.VideoScanListener videoScanCallback = new VideoScanManager.VideoScanListener() {
        @Override
        public void onScanFinished() {
            long totalSize = VideoScanManager.getInstance(appContext).getTotalSize();
            try {
                PhoneManagerLog.info(TAG,"onVideoScanFinish fileType:4,totalSize:" + TrashClearUtils.formatFileSize(appContext,totalSize));

                if (scanProgressListener != null) {
                    scanProgressListener.onItemCleaned(4,totalSize);
                }
                finishScanDepthTrash();
            }catch (RemoteException | IllegalStateException e){
                PhoneManagerLog.error(TAG,"onVideoScanFinish exception : " + e.getMessage());
            }
        }
    };

    /**
     * Shared by the audio, document, large-file, duplicate-file and app-size sources. Each call
     * reports the given fileType and size and counts one pending type as done; localSize is not
     * used.
     */
    private FileSizeListener fileScanCallback = new FileSizeListener() {
        @Override
        public void onSizeCalculated(int fileType, long totalSize, int localSize) {
            try {
                PhoneManagerLog.info(TAG,"onScanFileFinish fileType:" + fileType + ",totalSize:" + TrashClearUtils.formatFileSize(appContext,totalSize));

                if (scanProgressListener != null) {
                    scanProgressListener.onItemCleaned(fileType,totalSize);
                }
                finishScanDepthTrash();
            }catch (RemoteException | IllegalStateException e){
                PhoneManagerLog.error(TAG,"onScanFileFinish exception : " + e.getMessage());
            }
        }
    };


    /**
     * provide callback to interact with SafeClean.
     */
    private final ISafeCleanAbility.Stub cleanStub = new ISafeCleanAbility.Stub() {
        /**
         * Logs the caller and reports the scan start.
         * @param callingPkg The package that requested the scan
         */
        private void onScanCallingPackage(String callingPkg) {
            // Runs on the work thread, posted from startClean, so the start precedes any posted
            // finish.
            PhoneManagerLog.info(TAG, "scan(),callingPkg: " + callingPkg);
            notifyScanStarted();
        }

        /**
         * Adds trash items of the given type to the data to be cleaned.
         *
         * @param trashType the trash type of the items.
         * @param infoList the items to clean.
         */
        @Override
        public void setCleanupData(int trashType, List<TrashInfo> infoList) throws RemoteException {
            // A null list is ignored, and the stop request stays in place.
            if (infoList == null) {
                PhoneManagerLog.info(TAG, "setCleanupData null");
                return;
            }
            // New cleanup data cancels any pending stop request.
            mHasStopService = false;
            PhoneManagerLog.info(TAG, "setCleanupData trashType: " + trashType + ",list.size: " + infoList.size());
            // Items accumulate per trash type across calls until startClean empties the map.
            // Sending the same items twice keeps both copies.
            SdkTrashClearCategory category = categoryMap.get(trashType);
            if (category == null) {
                category = new SdkTrashClearCategory(trashType);
                categoryMap.put(trashType, category);
            }
            category.mTrashInfoList.addAll(toSdkTrashInfoList(infoList));
        }

        /**
         * Get the names of all trash categories.
         *
         */
        @Override
        public Map getCleanResults() throws RemoteException {
            // Maps each known category id to its localized name; no scan data is involved.
            Map maps = new HashMap();
            for (Integer category : TrashCategoryNames.getAllCategoryIds()) {
                maps.put(category, TrashCategoryNames.getCategoryName(appContext, category));
            }
            return maps;
        }

        /**
         * cancels Scan in progress
         */
        @Override
        public void stopScan() throws RemoteException {
            // Cancels the engine's mode-1 scan.
            cancelScan();
        }

        /**
         * Starts a trash scan for the calling package.
         *
         * @param delegate The listener to report the scan to
         */
        @Override
        public void startClean(SafeCleanScanListener delegate, String calledPackage) throws RemoteException {
            // Clears any stop request, stores the listener and runs a category scan; results are
            // streamed through onTrashDataReady.
            mHasStopService = false;
            scanProgressListener = delegate;
            if (AppSettings.needsStatementPrompt(appContext)) {
                PhoneManagerLog.info(TAG, "scan CleanAbility isBasicFunctionState = true");
                notifyScanStarted();
                notifyScanFinished();
                return;
            }
            // The start notification is posted to the work thread, while the scan itself starts on
            // the calling thread.
            workHandler.post(() -> onScanCallingPackage(calledPackage));
            startScanPackage(calledPackage);
        }

        /**
         * Returns the supported depth scan types, each with size 0.
         * @return Map
         * @throws RemoteException
         */
        @Override
        public Map getCacheSizes() throws RemoteException {
            // Lists the type ids that scanDepth handles by name, each with a size of 0; real sizes
            // arrive later through onItemCleaned.
            Map maps = new HashMap();
            maps.put(1, 0);
            maps.put(2, 0);
            maps.put(3, 0);
            maps.put(4, 0);
            maps.put(5, 0);
            maps.put(6, 0);
            maps.put(10, 0);
            maps.put(11, 0);
            return maps;
        }

        /**
         * cancels a cleaning in progress
         */
        @Override
        public void release() throws RemoteException {
            // Only cancels a running clean; the outer release teardown is not triggered.
            RemoteTrashClearManager.this.cancelClean();
        }

        /**
         * Starts cleaning the data given through setCleanupData.
         *
         * @param cleanupListener The callback interface to SafeCleanAbilityCleanListener.
         */
        @Override
        public void registerCallback(SafeCleanAbilityCleanListener cleanupListener) throws RemoteException {
            // Stores the clean listener and cleans the data collected by setCleanupData. Here the
            // start is notified directly rather than posted, before startClean runs.
            PhoneManagerLog.info(TAG, "starCleanup:");
            mHasStopService = false;
            cleanProgressListener = cleanupListener;
            if (AppSettings.needsStatementPrompt(appContext)) {
                PhoneManagerLog.info(TAG, "starCleanup CleanAbility isBasicFunctionState = true");
                notifyCleanStarted();
                notifyCleanFinished();
                return;
            }
            notifyCleanStarted();
            RemoteTrashClearManager.this.startClean();
        }

        /**
         * Requests the service to stop once it is idle.
         */
        @Override
        public boolean isScanRunning() throws RemoteException {
            // Records a stop request. If no stop is already pending, it tries to schedule one now.
            // If that is declined because work is running and the clean window is over, it posts a
            // stop after 40 s. It returns true in every case.
            PhoneManagerLog.info(TAG, "stopService");
            mHasStopService = true;
            if (!workHandler.hasCallbacks(stopServiceTask)) {
                // Example: a request 10 s after a clean started gives a 30 s delay. A request with
                // no clean start time gives the 50 ms delay, but only when nothing is running.
                if (checkIfStopService(true)) {
                    return true;
                }
                workHandler.postDelayed(stopServiceTask, 40000L);
            }
            return true;
        }

        /**
         * Starts a depth scan of the given trash types.
         */
        @Override
        public void clearItems(SafeCleanScanListener callback, int[] trashTypeList, String callingPkg) throws RemoteException {
            // Depth-scan entry point. onCleanFinish is sent when a depth scan begins and
            // onCleanStart when all types have reported.
            scanProgressListener = callback;
            boolean isBasicFunctionState = AppSettings.needsStatementPrompt(appContext);
            PhoneManagerLog.info(TAG,"[scanDepthTrash] CleanAbility isBasicFunctionState:" + isBasicFunctionState);
            // In the prompt state both signals are sent at once, start then end, and no source is
            // scanned.
            if (isBasicFunctionState) {
                try {
                    if(scanProgressListener != null){
                        scanProgressListener.onCleanFinish();
                    }
                } catch (RemoteException | IllegalStateException e) {
                    PhoneManagerLog.error(TAG,"scanDepthTrash 1 exception : " + e.getMessage());
                }

                try {
                    if(scanProgressListener != null){
                        scanProgressListener.onCleanStart();
                    }
                } catch (RemoteException | IllegalStateException e) {
                    PhoneManagerLog.error(TAG,"scanDepthTrash 2 exception : " + e.getMessage());
                }
            } else {
                PhoneManagerLog.info(TAG,"[scanDepthTrash],callingPkg: " + StringUtils.sanitize(callingPkg) + " trashTypeList:" + Arrays.toString(trashTypeList));
                // Starts each requested source; completions are counted down by
                // finishScanDepthTrash.
                scanDepth(trashTypeList);
            }
        }

    };

    /**
     * Keyed by trash type. It is null unless the manager was built in clean mode.
     */
    private Map<Integer,SdkTrashClearCategory> categoryMap;

    /**
     * Lazily creates the clear engine.
     * @return the clear engine
     */
    private synchronized ClearEngineWrapper getTrashManager() {
        if (this.trashManager == null) {
            // Creating ClearEngine instance
            this.trashManager = ClearEngineFactory.create(appContext);
        }
        return this.trashManager;
    }

    /**
     * The pending count is set to the full array length, unknown ids included. Unknown ids finish
     * at once, and ids 10 and 11 are fetched together after the loop. Example: [1, 10, 11, 99]
     * sets 4. The 99 drops it to 3, and the photo callback and the two app sizes bring it to 0,
     * which sends onCleanStart. A null or empty array sends onCleanStart immediately. If no
     * listener is set, nothing runs.
     */
    private void scanDepth(int[] trashTypeList) {
        PhoneManagerLog.info(TAG,"[scanDepth] All ScanDepthTrash Start");
        try{
            SafeCleanScanListener listener = this.scanProgressListener;
            if(listener != null){
                if ( trashTypeList != null && trashTypeList.length > 0) {
                    pendingScanTypeCount = trashTypeList.length;
                    // This is the depth-scan start signal sent to the listener; it pairs with the
                    // onCleanStart sent in finishScanDepthTrash.
                    listener.onCleanFinish();
                    List<String> depthScanAppList = new ArrayList<String>();
                    for (int type : trashTypeList) {
                        switch (type) {
                            case 1:
                                initPhotoData();
                                break;
                            case 2:
                                initAudioFileData();
                                break;
                            case 3:
                                initDocFileData();
                                break;
                            case 4:
                                initVideoData();
                                break;
                            case 5:
                                initLargeFileData();
                                break;
                            case 6:
                                initDuplicateFileData();
                                break;
                            case 10:
                                depthScanAppList.add("app_qq");
                                break;
                            case 11:
                                depthScanAppList.add("app_wechat");
                                break;
                            default :
                                PhoneManagerLog.info(TAG,"[scanDepth] default unKnown type:" + type);
                                finishScanDepthTrash();
                                break;
                        }
                    }

                    if(depthScanAppList.size() > 0){
                        initAppData(depthScanAppList);
                    }
                } else {
                    pendingScanTypeCount = 0;
                    listener.onCleanStart();
                }
            }
        }catch (RemoteException | IllegalStateException e){
            PhoneManagerLog.error(TAG,"scanDepth exception : " + e.getMessage());
        }
    }

    /**
     * Created in the constructor; its size listener is removed in release.
     */
    private AppScanViewModule mAppScanViewModule;

    // Depth scan types still running
    private int pendingScanTypeCount;

    /**
     * A size cached in preferences under "Trash_size_new_" plus the key, with -1 meaning none, is
     * reported at once under the mapped type. Keys without a cached size are fetched and reported
     * through fileScanCallback. A key missing from the switch would be reported as type -1.
     */
    private void initAppData(List<String> depthScanAppList) {
        if(mAppScanViewModule == null){
            PhoneManagerLog.info(TAG,"initAppData mAppScanViewModule is null return");
            return;
        }

        PhoneManagerLog.info(TAG,"initAppData appKeys:" + depthScanAppList.toString());
        mAppScanViewModule.setTrashSizeListener(fileScanCallback);
        for (String appKey : depthScanAppList ) {
            long oldSize = SharedPreferencesUtil.getLong(appContext,"Trash_size_new_" + appKey, -1L).longValue();
            int trashType = -1;
            if(oldSize != -1){
                switch (appKey){
                    case "app_qq":
                        trashType = 10;
                        break;
                    case "app_wechat":
                        trashType = 11;
                        break;
                    case "app_whatsapp":
                        trashType = 12;
                        break;
                    case "app_messenger":
                        trashType = 13;
                        break;
                    case "app_instagram":
                        trashType = 14;
                        break;
                }

                // Reporting the cached size counts as completion for that type, the same as a
                // fetched size would.
                fileScanCallback.onSizeCalculated(trashType,oldSize, 0);
                continue;
            }

            mAppScanViewModule.fetchTrashSize(appContext, appKey);
        }
    }

    /**
     * The listener is registered before the scan is started on the executor, so the finish
     * callback has a receiver.
     */
    private void initVideoData() {
        PhoneManagerLog.info(TAG,"initVideoData");
        VideoScanManager.getInstance(appContext).addVideoScanListener(videoScanCallback);
        TaskExecutor.execute(RemoteTrashClearManager.this::loadVideoData);
    }

    private void initPhotoData() {
        PhoneManagerLog.info(TAG,"initPhotoData");
        // Removing the listener before adding it keeps repeated depth scans from registering
        // photoScanCallback twice.
        PhotoScanManager.getInstance(appContext).unregisterScanListener(photoScanCallback);
        PhotoScanManager.getInstance(appContext).addScanListener(photoScanCallback);
        TaskExecutor.execute(RemoteTrashClearManager.this::loadPhotoData);
    }

    private void loadPhotoData() {
        PhotoScanManager.getInstance(appContext).scanAll(false);
    }

    private void loadVideoData() {
        // The identity hash of this manager keys the video scan, matching the destroy call in
        // release.
        VideoScanManager.getInstance(appContext).startScan(System.identityHashCode(this), getTrashManager(), false);
    }

    /**
     * The audio model reloads its files and reports through fileScanCallback; that report counts
     * down one pending type.
     */
    private void initAudioFileData() {

        PhoneManagerLog.info(TAG,"initAudioFileData");
        AudioViewModel audioViewModel = AudioViewModel.INSTANCE;
        audioViewModel.reloadFiles();
        audioViewModel.setListener(fileScanCallback);
    }

    /**
     * The document model reloads its files and reports through fileScanCallback.
     */
    private void initDocFileData() {
        PhoneManagerLog.info(TAG,"initDocFileData");
        DocFileViewModel docViewModule = DocFileViewModel.INSTANCE;
        docViewModule.reloadFiles();
        docViewModule.setListener(fileScanCallback);
    }

    /**
     * The large-file model reloads its files and reports through fileScanCallback.
     */
    private void initLargeFileData() {
        PhoneManagerLog.info(TAG,"initLargeFileData");
        LargeFileViewModel largeFileViewModel = LargeFileViewModel.INSTANCE;
        largeFileViewModel.reloadFiles();
        largeFileViewModel.setListener(fileScanCallback);
    }

    /**
     * The duplicate-file model reloads and reports progress through fileScanCallback.
     */
    private void initDuplicateFileData() {
        PhoneManagerLog.info(TAG,"initDuplicateFileData");
        DuplicateFileViewModel model = DuplicateFileViewModel.INSTANCE;
        model.reload();
        model.setProgressListener(fileScanCallback);
    }

    /**
     * cleanAll serves as the start signal for the cleanup delegate. For the ability listener, the
     * running flag is set and the start time recorded here begins the 40 s stop window.
     */
    private void notifyCleanStarted() {
        PhoneManagerLog.info(TAG, "onStubCleanStart");
        try {
            CleanerService service = this.remoteCleanListener;
            if (service != null) {
                service.cleanAll();
            }
        } catch (RemoteException e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }

        try {
            if (this.cleanProgressListener != null) {
                mScanningOrCleaning = true;
                mLastCleanStartTime = System.currentTimeMillis();
                this.cleanProgressListener.onCleanStart();
            }
        } catch (RemoteException e) {
            PhoneManagerLog.error(TAG, "exception : " + e);
        }
    }

    /**
     * Three paths. Clean mode cleans system caches for all collected categories, then each
     * category with the arguments 1 and 4, and reports the finish synchronously. Single-category
     * mode runs a mode-8 cleanUp and reports at once. Otherwise cleanUp2 runs, and the finish
     * comes through setTimestamp. A missing engine or missing clear info returns with no finish
     * notification.
     */
    private void startClean() {
        PhoneManagerLog.info(TAG, "startClean");
        ClearEngineWrapper manager = getTrashManager();
        if (manager == null) {
            return;
        }
        if (manager.getClearInfo() == null) {
            PhoneManagerLog.error(TAG, "startClean getTrashData is null!");
            return;
        }
        if (this.cleanMode) {
            manager.getClearInfo().cleanUpAllSysCache(appContext,
                    new CopyOnWriteArrayList<>(this.categoryMap.values()));
            for (SdkTrashClearCategory category : this.categoryMap.values()) {
                manager.getClearInfo().cleanCategory(appContext, category,
                        1, 4, false);
            }
            // Emptied so that the next cleanup starts only with data sent after this point.
            this.categoryMap.clear();
            notifyCleanFinished();
        } else if (singleCategoryMode) {
            manager.getClearInfo().cleanUp(appContext, 8, 3);
            notifyCleanFinished();
        } else {
            manager.cleanUp2(appContext, 1, this.cleanType, 3);
        }
    }

    /**
     * starts asynchronous scanning.
     *
     * @param calledPackage calling package name.
     */
    private void startScanPackage(String calledPackage) {
        // A new scan cancels any pending stop task.
        workHandler.removeCallbacks(stopServiceTask);
        ClearEngineWrapper manager = getTrashManager();
        if (manager == null) {
            // Without an engine a finish is still posted, so the caller is not left waiting.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyScanFinished();
                }
            });
        } else {
            // The calling package is set on the engine before any of the scan paths below.
            manager.setCaller(calledPackage);
            if (!this.cleanMode) {
                if (singleCategoryMode) {
                    manager.scanForClient(calledPackage, 8, scanCallback, false, true);
                } else {
                    startScanApp(calledPackage);
                }
            } else {
                // Clean mode resets the engine's scan state before starting a mode-4 scan.
                manager.resetScan2();
                // For this one caller package, the shared callback is marked cancelled before the
                // scan starts.
                if (calledPackage.equals("com.heytap.market")) {
                    scanCallback.setCancelled(true);
                }
                manager.scanForClient(calledPackage, 4, scanCallback, false, true);
                // Any earlier overtime check is removed, so only the latest scan's timeout stays
                // pending.
                if (this.overtimeCheckTask != null) {
                    workHandler.removeCallbacks(this.overtimeCheckTask);
                }
                this.overtimeCheckTask = () -> {
                    checkScanOvertime(manager);
                };
                // The timeout length comes from ScanTimeoutUtils for this context; when it
                // expires, checkScanOvertime cancels the scan if it has not finished.
                workHandler.postDelayed(this.overtimeCheckTask,
                        ScanTimeoutUtils.getScanTimeout(this.appContext));
            }
        }
    }

    /**
     * If the engine is already cleaning in mode 1, an immediate empty finish is sent instead of
     * starting a scan; otherwise a mode-1 scan starts.
     */
    private void startScanApp(String calledPackage) {
        ClearEngineWrapper manager = getTrashManager();
        if (manager == null) {
            return;
        }
        if (manager.isCleaning(1)) {
            scanCallback.onScanResult();
            return;
        }
        manager.scanForClient(calledPackage, 1, scanCallback,
                false, true);
    }

    /**
     * Counts one depth type as done; when the count falls below 1, it sends the all-done
     * onCleanStart and resets the count to 0. Example: with 2 pending, the first call leaves 1,
     * and the second reaches 0 and reports. A call at 0 goes to -1, reports again and resets. With
     * no listener, the count is left unchanged.
     */
    private void finishScanDepthTrash() {
        if (scanProgressListener != null) {
            pendingScanTypeCount -= 1;
            if (pendingScanTypeCount < 1) {
                try {
                    PhoneManagerLog.info(TAG,"scanDepthTrashFinish All ScanDepthTrash Finish");
                    scanProgressListener.onCleanStart();
                    pendingScanTypeCount = 0;
                } catch (RemoteException | IllegalStateException e) {
                    PhoneManagerLog.error(TAG, "scanDepthTrashFinish exception : " + e.getMessage());
                }
            }
        }
    }
}
