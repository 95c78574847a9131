/*
 * Shared base for trash scan-and-clean managers. Subclasses supply the module type, the supported
 * packages and the scan implementations. This class owns a background HandlerThread, the listener
 * lists and the bitmask state for each stage. Scanned items go through addTrashInfo and
 * addSubTrashInfo, which drop white-listed packages and pass the rest to the cleaner's first-level
 * or second-level lists. onModuleScanFinish ORs each finished module into scannedState; when that
 * mask matches a stage target, the cleaner's categories are sorted, listeners are notified and,
 * for the common stage, installed app versions are reported. Without resetState between runs the
 * stage bits stay set, and stage-finish handling does not run again.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashClearCategory;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;
import com.oplus.phonemanager.clear.storage.StorageCacheHelper;
import com.oplus.phonemanager.clear.whitelist.WhiteListKeeper;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.library.cleansdk_op.utils.PackageUtilsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import kotlin.Unit;

public abstract class TrashBaseManager {
    /**
     * 控制当前的扫描、清理流程是否继续执行的标志位
     */
    public volatile boolean active = true;
    /**
     * Bound to handlerThread's looper; loadWhiteListAsync posts its deferred load here when
     * request is false.
     */
    protected Handler handler;
    protected HandlerThread handlerThread;
    protected Context appContext;
    /**
     * Receives every add, select, delete, sort and clean; the summary it returns from getSummary
     * is what listeners receive after each change.
     */
    protected TrashDataCleaner cleaner;
    protected TrashScanner scanner;

    protected int scanProgress;
    protected int cleanProgress;
    /**
     * Bitmask of module types that have reported scan completion. It is compared for exact
     * equality with mCommonScanned and mDeepScanned, so a stage finishes only when exactly its
     * bits are set.
     */
    protected int scannedState;
    /**
     * Set to 1 while the delayed clean task runs and back to 0 afterwards; a task that finds 1
     * returns without cleaning.
     */
    protected int cleanState = 0;
    /**
     * Copy-on-write lists let listeners be added or removed while the notify loops iterate,
     * without ConcurrentModificationException.
     */
    protected List<ServiceController> clearListeners = new CopyOnWriteArrayList<>();
    protected List<VideoAppScanCallback> videoListeners = new CopyOnWriteArrayList<>();
    /**
     * 常规扫描阶段结束时 scannedState 应达到的 module 位掩码
     */
    protected int mCommonScanned;
    /**
     * 全盘扫描阶段结束时 scannedState 应达到的 module 位掩码
     */
    protected int mDeepScanned;
    /**
     * 扫描结束时随通知一起传给监听器的标志
     */
    protected boolean mNotifyOnFinish;
    /**
     * 是否开启 全盘扫描
     */
    protected boolean mDeepClearEnable;
    /**
     * 常规扫描部分的状态位
     */
    protected int commonState = 1;
    /**
     * 全盘扫描部分的状态位
     */
    protected int deepState = 1;
    /**
     * The white-list loaders replace this list as a whole rather than adding to it; a load posted
     * to handlerThread can replace it while a scan is running.
     */
    protected List<String> whitePackages = new ArrayList<>();
    /**
     * 常规扫描部分是否已走完结束流程的标记位
     */
    private boolean commonDone = false;

    /**
     * appContext comes from the application object, not from the argument. The HandlerThread is
     * started before getLooper so that handler gets a live looper.
     */
    public TrashBaseManager(Context context) {
        appContext = BaseApplication.Companion.getAppContext();
        handlerThread = new HandlerThread("TrashBaseManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * release all trash scan listeners
     */
    private void releaseListeners() {
        PhoneManagerLog.debug(TAG, "releaseClearListeners");
        clearListeners.clear();
    }

    /**
     * Items without a package name are never filtered here; they still go through the
     * WhiteListKeeper check in the callers.
     */
    private boolean filterWhitePackage(SdkTrashInfo sdkTrashInfo) {
        if (sdkTrashInfo.mPackageName != null && whitePackages.contains(sdkTrashInfo.mPackageName)) {
            PhoneManagerLog.debug(TAG, "filter for white package " + StringUtils.sanitize(sdkTrashInfo.mPackageName));
            return true;
        }
        return false;
    }

    /**
     * Only listeners that are NoOpStreamCallback instances receive the flag, through setFinished;
     * other listeners are left alone.
     */
    private void dispatchBackground(boolean isBackground) {
        for (ServiceController l : clearListeners) {
            if (l instanceof NoOpStreamCallback) {
                ((NoOpStreamCallback) l).setFinished(isBackground);
            }
        }
    }

    protected abstract int getModuleType();

    /**
     * 由子类实现的取消扫描流程
     */
    public abstract void setScanCanceled(int clearMode, boolean isFakeCancel);

    /**
     * 每个 module type 扫描完成后调用，scannedState 达到 mCommonScanned / mDeepScanned 时
     * 执行对应阶段的 sort 与结束通知
     *
     * @param typeScanned 已完成扫描的 module type 位
     */
    public synchronized void onModuleScanFinish(int typeScanned) {
        // The bit test turns a repeated report of the same module into a no-op. Example: with
        // mCommonScanned 0x3 and mDeepScanned 0x7, reports 1 then 2 finish the common stage, a
        // later 4 finishes the deep stage, and a second report of 2 changes nothing.
        if ((scannedState & typeScanned) == 0) {
            scannedState |= typeScanned;
            // addCommonState(8) sets stage bit 8 only once, so the sort, the notification and the
            // version upload run once per run.
            if (scannedState == mCommonScanned
                    && addCommonState(8)) {
                cleaner.sortFirstLevelCategories();
                notifyScanFinish(1, mNotifyOnFinish);
                commonDone = true;
                uploadAppVersion(appContext);
            }

            // The fallback below covers the case where the mask passed the common target without
            // ever equalling it. Example: with common 0x3 and deep 0x7, reports 4, 1, 2 give 4, 5,
            // 7, so 3 is never seen; at 7 the common stage is finished here, as long as
            // commonState holds some bit besides its initial 1.
            if (scannedState == mDeepScanned) {
                boolean addState = addDeepState(8);
                if (addState) {
                    cleaner.logDeepScanTotal(appContext);
                    cleaner.sortSecondLevelCategories();
                    notifyScanFinish(2, mNotifyOnFinish);
                }
                // 全盘扫描结束时常规扫描尚未走完结束流程，则补走一次
                if (!commonDone && commonState != 1 && addCommonState(8)) {
                    cleaner.sortFirstLevelCategories();
                    notifyScanFinish(1, mNotifyOnFinish);
                    commonDone = true;
                    uploadAppVersion(appContext);
                }
            }
        }
        PhoneManagerLog.debug(TAG, "moduleScanFinish() typeScanned = " + typeScanned
                + ", mScannedState = " + scannedState + ", mCommonScanned = " + mCommonScanned
                + ", mDeepScanned = " + mDeepScanned);
    }

    /**
     * Returns Unit so the method reference fits the Kotlin Unit-returning function that
     * guardSqliteDiskIo takes.
     */
    private Unit loadWhiteList() {
        whitePackages = ClearDatabaseAccessor.getClearAllowedAppRepository().getPackageNames();
        return Unit.INSTANCE;
    }

    /**
     * Operation 1 deletes the item and operation 2 selects it through the cleaner; both then send
     * the refreshed summary for ui to listeners. Any other value does nothing.
     */
    public void updateTrashItem(SdkTrashInfo sdkTrashInfo, int ui, int operation, int clearMode) {
        switch (operation) {
            case 1:
                cleaner.deleteTrashInfo(appContext, ui, sdkTrashInfo, clearMode);
                notifyResult(ui, cleaner.getSummary(ui));
                break;
            case 2:
                cleaner.selectTrashInfo(sdkTrashInfo, ui);
                notifyResult(ui, cleaner.getSummary(ui));
                break;
            default:
                break;
        }
    }

    public void releaseClearListener(ServiceController listener) {
        PhoneManagerLog.debug(TAG, "releaseClearListener " + StringUtils.toLogString(listener));
        clearListeners.remove(listener);
    }

    /**
     * Exceptions from clearAllCategories are logged and swallowed, so resetAll and resetAndRelease
     * still go on to reset state.
     */
    public void resetCleanerData() {
        try {
            cleaner.clearAllCategories();
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "resetData() e: " + e);
        }
    }

    /**
     * Clears data, then state, then releases the scanner; the registered listeners are kept.
     */
    public void resetAll() {
        resetCleanerData();
        resetState();
        releaseScanner();
    }

    public void releaseScanner() {
        if (scanner != null) {
            scanner.release();
        }
    }

    /**
     * commonState and deepState return to 1 rather than 0, because onModuleScanFinish's fallback
     * and startScanTask's white-list check treat 1 as "not started".
     */
    public void resetState() {
        PhoneManagerLog.debug(TAG, "[resetState]");
        scanProgress = 0;
        cleanProgress = 0;
        scannedState = 0x0;
        cleanState = 0;
        commonState = 1;
        deepState = 1;
        // 这个标记常规扫描是否走完流程的标记位
        commonDone = false;
    }

    /**
     * 扫描阶段结束通知
     *
     * @param cycle 1 为常规扫描阶段，2 为全盘扫描阶段
     */
    public void notifyScanFinish(int cycle, boolean isAutomatically) {
        // Every notify method has this shape: it skips when there are no listeners, then calls one
        // callback on each non-null listener. Here the cycle (1 or 2) and the flag go to
        // setEnabled.
        if (!clearListeners.isEmpty()) {
            for (ServiceController l : clearListeners) {
                if (l != null) {
                    l.setEnabled(cycle, isAutomatically);
                }
            }
        }
    }

    /**
     * Forwards type to each listener's reset.
     */
    public void notifyCleanProgress(int type) {
        if (!clearListeners.isEmpty()) {
            for (ServiceController l : clearListeners) {
                if (l != null) {
                    l.reset(type);
                }
            }
        }
    }

    /**
     * Changes the selection in the cleaner, then sends the summary for the same type, so listeners
     * see totals that match the new selection.
     */
    public void selectGroupTrashInfo(SdkTrashInfo sdkTrashInfo, boolean select, int type) {
        PhoneManagerLog.debug(TAG, "selectGroupTrashInfo()");
        cleaner.selectGroupTrash(sdkTrashInfo, select, type);
        notifyResult(type, cleaner.getSummary(type));
    }

    public void selectTrashCategory(int moduleType, SdkTrashClearCategory category, boolean select) {
        PhoneManagerLog.debug(TAG, "selectTrashCategory()");
        cleaner.selectAllForCategory(moduleType, category, select);
        notifyResult(moduleType, cleaner.getSummary(moduleType));
    }

    /**
     * Empty by default; a subclass may override it.
     */
    public void onDeepScanStart(int clearMode) {
    }

    /**
     * Null and duplicate listeners are ignored, so registering the same callback on every scan
     * does not double the notifications.
     */
    public void addClearListener(ServiceController listener) {
        if (listener != null && !clearListeners.contains(listener)) {
            clearListeners.add(listener);
        }
        PhoneManagerLog.debug(TAG, "setClearListener: " + StringUtils.toLogString(clearListeners));
    }

    /**
     * set if current clear flow active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void addVideoListener(VideoAppScanCallback listener) {
        if (listener != null && !videoListeners.contains(listener)) {
            videoListeners.add(listener);
        }
    }

    public void startCleanUpTask(final Context context, int clearMode, final int ui) {
        PhoneManagerLog.debug(TAG, "startCleanUpTask() clearMode: " + clearMode);

        // Runs after a delay of 200 through TaskExecutor; while a clean is in progress (cleanState
        // 1), a new request is dropped.
        TaskExecutor.postDelayed(() -> {
            if (cleanState == 1) {
                return;
            }
            cleanState = 1;
            notifyCleanUpStart(clearMode);
            // Only modes 1 and 2 clean anything; any other mode still sends the start and finish
            // notifications.
            if (clearMode == 1
                    || clearMode == 2) {
                cleaner.cleanUp(context, clearMode, ui);
            }
            cleanState = 0;
            // The cleaned size is always reported as 0 here, and the deep flag comes from
            // mDeepClearEnable.
            notifyCleanFinish(clearMode, 0, mDeepClearEnable);
        }, 200);
    }

    /**
     * The white list is reloaded only while commonState is still 1. Background listeners are
     * flagged, and the callback is registered and active is set true before startScanImpl, so the
     * callback receives the first events.
     */
    public void startScanTask(String token, int scanMode, ServiceController callback, boolean syncWhiteList, boolean isBackground) {
        PhoneManagerLog.debug(TAG, "startScanTask() scanMode: " + scanMode + ", isBackground=" + isBackground);
        // 白名单执行有条件限制
        if (commonState == 1) {
            loadWhiteListAsync(syncWhiteList, isBackground);
        }
        // 默认是前台，通知background
        if (isBackground) {
            dispatchBackground(true);
        }
        addClearListener(callback);
        setActive(true);
        startScanImpl(scanMode, callback, syncWhiteList, isBackground);
    }

    protected abstract void startScanImpl(int scanMode, ServiceController callback, boolean syncWhiteList, boolean isBackground);

    /**
     * Same order as startScanTask: register the video listener and set active before the subclass
     * starts scanning.
     */
    public void startScanVideoTask(VideoAppScanCallback callback, VideoShareData shareData) {
        PhoneManagerLog.debug(TAG, "startScanVideoTask()");
        addVideoListener(callback);
        setActive(true);
        startVideoScanImpl(callback, shareData);
    }

    protected abstract void startVideoScanImpl(VideoAppScanCallback callback, VideoShareData shareData);

    public void onVideoScanReady() {
    }

    /**
     * Sends moduleDetail 0.
     */
    public void notifyResult(int moduleType, ScanTarget scanTarget) {
        notifyResultDetail(moduleType, scanTarget, 0);
    }

    public void notifyResultDetail(int moduleType, ScanTarget scanTarget, int moduleDetail) {
        if (!clearListeners.isEmpty()) {
            for (ServiceController l : clearListeners) {
                if (l != null) {
                    l.dispatchEvent(moduleType, scanTarget, moduleDetail);
                }
            }
        }
    }

    /**
     * request 为 true 时直接加载白名单包名，否则先投递到 handler 线程再加载
     */
    public void loadWhiteListAsync(boolean request, boolean isBackground) {
        // Both paths load nothing when appContext is null; the check runs on the thread where the
        // load happens.
        if (request) {
            if (appContext != null) {
                ContextTaskRunnerKt.guardSqliteDiskIo(appContext, this::loadWhiteList, isBackground);
            }
        } else {
            handler.post(new Runnable() {
                // Does the same work as loadWhiteList, but runs on handlerThread.
                private Unit loadWhitePackages() {
                    whitePackages = ClearDatabaseAccessor.getClearAllowedAppRepository().getPackageNames();
                    return Unit.INSTANCE;
                }

                @Override
                public void run() {
                    if (appContext != null) {
                        ContextTaskRunnerKt.guardSqliteDiskIo(appContext, this::loadWhitePackages, isBackground);
                    }
                }
            });
        }
    }

    /**
     * 上报已安装且在支持列表中的应用版本信息
     */
    public void uploadAppVersion(Context context) {
        // Keeps only the supported packages that getScanPackages reports as installed. It returns
        // early if either list or their intersection is empty, then uploads the package info in
        // batches.
        List<String> supportPackages = getSupportPackages();
        if (supportPackages != null && !supportPackages.isEmpty()) {
            HashSet<String> installPkgSet = PackageUtilsKt.getScanPackages(context, null);
            if (installPkgSet.isEmpty()) {
                return;
            }
            List<String> scannedPackages = supportPackages.stream().filter(installPkgSet::contains)
                    .collect(Collectors.toList());

            PhoneManagerLog.debug(TAG, "uploadAppVersion() supportPackages = " + supportPackages.size()
                    + ", installPkgSet = " + installPkgSet.size() + ", scannedPackages = " + scannedPackages.size());

            if (scannedPackages.isEmpty()) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            List<String> packNames = new ArrayList<>();
            // Each package adds one "package,label,versionName,versionCode;" entry; the builder is
            // flushed into packNames when an entry would make a batch too long.
            scannedPackages.forEach(res -> removeEmptyString(context, ",", builder, packNames, ";", res));
            // The last batch, which was never flushed, is added here so that it is uploaded as
            // well.
            packNames.add(builder.toString());
            packNames.forEach(res -> uploadVersionData(context, res));
        }
    }

    protected abstract List<String> getSupportPackages();

    /**
     * Returns without adding anything when PackageInfo is null. Otherwise it formats the package
     * name through StringUtils.sanitize, followed by the label, versionName and long version code,
     * separated by comma.
     */
    private static void removeEmptyString(Context context, String comma, StringBuilder builder,
                                          List<String> packNames, String semicolon, String packageName) {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(context, packageName);
        if (packageInfo == null) {
            return;
        }
        String label = PackageUtils.getAppLabel(context, packageName);
        StringBuilder addBuilder = new StringBuilder();
        addBuilder.append(StringUtils.sanitize(packageInfo.packageName)).append(comma).append(label)
                .append(comma).append(packageInfo.versionName)
                .append(comma).append(packageInfo.getLongVersionCode());
        // Example: a builder at 9980 characters plus a 30-character entry gives 10010, which is at
        // least 10000, so the 9980-character batch is flushed and the entry starts a new one. The
        // semicolon is appended after this check and is not counted.
        if (builder.length() + addBuilder.length() >= 10000) {
            packNames.add(builder.toString());
            builder.setLength(0);
        }
        builder.append(addBuilder).append(semicolon);
    }

    /**
     * 上报一段应用版本信息
     */
    private void uploadVersionData(Context context, String packNames) {
        // Each batch is tagged with this manager's module type from getModuleType.
        ClearEventStatistics.MainScanStatistics.reportIndexVersion(context, getModuleType(), packNames);
    }

    /**
     * @return 该状态位此前未设置时返回 true 并设置它
     */
    protected boolean addCommonState(int stage) {
        // Example: with commonState 1, stage 8 makes it 9 and returns true; a second call with 8
        // returns false until resetState.
        boolean needNext = (commonState & stage) == 0;
        if (needNext) {
            PhoneManagerLog.debug(TAG, "addCommonState() state = " + stage);
            commonState |= stage;
        } else {
            PhoneManagerLog.debug(TAG, "addCommonState() has state = " + stage);
        }
        return needNext;
    }

    /**
     * Same set-once bit logic as addCommonState, applied to deepState.
     */
    protected boolean addDeepState(int stage) {
        boolean needNext = (deepState & stage) == 0;
        if (needNext) {
            PhoneManagerLog.debug(TAG, "addDeepState() state = " + stage);
            deepState |= stage;
        } else {
            PhoneManagerLog.debug(TAG, "addDeepState() has start deep scan.");
        }
        return needNext;
    }

    /**
     * @param trashInfo 扫描到的垃圾信息，按 flag 加入一级/二级列表
     * @see TrashDataCleaner#restoreFirstLevelInfo(SdkTrashInfo)
     * @see #addSubTrashInfo(SdkTrashInfo, int)
     */
    protected synchronized void addTrashInfo(SdkTrashInfo trashInfo, int flag) {
        // Types 4 and 64 that have no sub-list are first wrapped as a UI group labelled with the
        // app-cache string; the white-list checks then run on the wrapped item.
        if ((trashInfo.mType == 4 || trashInfo.mType == 64)
                && trashInfo.getSubList() == null) {
            String appCacheFileName = appContext.getString(com.oplus.phonemanager.clear.R.string.app_cache_files);
            trashInfo = trashInfo.convertToUiGroupType(appCacheFileName);
        }

        if (filterWhitePackage(trashInfo)) {
            return;
        }

        if (WhiteListKeeper.INSTANCE.isTrashWhitelisted(trashInfo)) {
            PhoneManagerLog.debug(TAG, "filter first " + trashInfo);
            return;
        }

        // flag 第 1 位加入一级列表，第 2 位加入二级列表
        if ((flag & 1) == 1) {
            // UI type 1 entries go to the first level through groupClone(); the second level below
            // receives trashInfo itself.
            if (trashInfo.mUIType == 1) {
                cleaner.restoreFirstLevelInfo(trashInfo.groupClone());
            } else {
                cleaner.restoreFirstLevelInfo(trashInfo);
            }
        }
        if ((flag & 2) == 2) {
            cleaner.restoreSecondLevelInfo(trashInfo);
        }
    }

    /**
     * 将扫描到的子项按 flag 加入一级/二级列表
     *
     * @see TrashDataCleaner#addFirstLevelTrashInfo(SdkTrashInfo)
     * @see #addTrashInfo(SdkTrashInfo, int)
     */
    protected synchronized void addSubTrashInfo(SdkTrashInfo trashInfo, int flag) {
        // Sub-items skip the group wrapping and use the cleaner's add methods rather than restore.
        // The flag bits work as in addTrashInfo: flag 3 adds to both levels, and flag 0 adds to
        // neither.
        if (filterWhitePackage(trashInfo)) {
            return;
        }

        if (WhiteListKeeper.INSTANCE.isTrashWhitelisted(trashInfo)) {
            PhoneManagerLog.debug(TAG, "filter sub " + trashInfo);
            return;
        }

        if ((flag & 1) == 1) {
            cleaner.addFirstLevelTrashInfo(trashInfo);
        }
        if ((flag & 2) == 2) {
            cleaner.addSecondLevelTrashInfo(trashInfo);
        }
    }

    /**
     * Forwards type and isDeep to each listener's setActive.
     */
    public void notifyCleanError(int type, boolean isDeep) {
        if (!clearListeners.isEmpty()) {
            for (ServiceController l : clearListeners) {
                if (l != null) {
                    l.setActive(type, isDeep);
                }
            }
        }
    }

    public void notifyCleanFinish(int type, long cleanSize, boolean isDeep) {
        PhoneManagerLog.debug(TAG, "cleanFinish() clearMode: " + type);
        if (!clearListeners.isEmpty()) {
            // The animation cache flag is set only when at least one listener is registered.
            StorageCacheHelper.cacheIsNeedAnim(true);
            for (ServiceController l : clearListeners) {
                if (l != null) {
                    l.setTimestamp(type, cleanSize, isDeep);
                }
            }
        }
    }

    public void notifyScanStart(int type, boolean isStart) {
        if (!clearListeners.isEmpty()) {
            for (ServiceController l : clearListeners) {
                if (l != null) {
                    l.setVisible(type, isStart);
                }
            }
        }
    }

    public void notifyCleanUpStart(int clearMode) {
        PhoneManagerLog.debug(TAG, "cleanUpStart() clearMode: " + clearMode);
        if (!clearListeners.isEmpty()) {
            for (ServiceController l : clearListeners) {
                if (l != null) {
                    l.stop(clearMode);
                }
            }
        }
    }

    /**
     * 在后台线程中对指定垃圾项执行操作，完成后通知监听器
     */
    public void runCleanAsync(final int moduleType, final int providerType, final int trashIndex) {
        // Cleans one category on TaskExecutor rather than on the calling thread. Afterwards
        // providerType 4 calls notifyCleanError and providerType 2 calls notifyScanStart, both
        // with false; other types send no notification.
        TaskExecutor.executeDeprecated(() -> {
            cleaner.cleanCategoryByType(appContext, providerType, moduleType, trashIndex);
            if (providerType == 4) {
                notifyCleanError(moduleType, false);
            } else if (providerType == 2) {
                notifyScanStart(moduleType, false);
            }
        });
    }

    /**
     * Unlike resetAll, stops the scanner instead of releasing it, and removes every clear
     * listener.
     */
    public void resetAndRelease() {
        resetCleanerData();
        resetState();
        stopScan();
        releaseListeners();
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.stop();
        }
    }

    /**
     * Type 1 returns the common state and 2 the deep state; any other value falls back to the
     * common state.
     */
    public int getModuleState(int moduleType) {
        switch (moduleType) {
            case 1:
                return commonState;
            case 2:
                return deepState;
            default:
                return commonState;
        }
    }

    public TrashDataCleaner getCleaner() {
        return cleaner;
    }

    private static final String TAG = "TrashBaseManager";
}
