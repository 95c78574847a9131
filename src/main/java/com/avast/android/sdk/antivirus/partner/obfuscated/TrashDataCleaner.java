/*
 * Keeps junk-scan results in two views, a first level and a second level. Each view is a set of
 * SdkTrashClearCategory groups of SdkTrashInfo items plus one ScanTarget summary holding total and
 * selected sizes and counts. The selection, add, restore and remove methods change an item's
 * category and also adjust the matching category and summary of the other level, so both views
 * stay in step. cleanUp picks categories by mode and queues type-32 items of type-4 categories for
 * background app-cache clearing in chunks. It then has cleanUpCategory delete each selected item's
 * files on TaskExecutor tasks, waiting up to five seconds per category, and optionally write one
 * clear record when all categories have reported. App-cache clearing chooses a system API by OS
 * level and device flags, and every branch's callback ends in onEngineRemoveCompleted.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.OplusPackageManager;
import android.database.sqlite.SQLiteFullException;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.oplus.compat.content.pm.PackageManagerNative;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.phonemanager.clear.appselfclean.ThirdAppSelfCleanManager;
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashClearCategory;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;
import com.oplus.phonemanager.common.BaseApplication;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;

/**
 * Subclasses provide the file deletion and the handling of type-128 items; everything else here is
 * bookkeeping over the public category and summary fields.
 */
public abstract class TrashDataCleaner {
    /**
     * Upper bound on encoded path strings passed to one setScanPaths call; 1,201 removed items are
     * written as batches of 500, 500 and 201.
     */
    private static final int MAX_DELETE_PATH_BATCH_COUNT = 500;
    private static final String TAG = "TrashData";
    /**
     * Items per background task in cleanUpAllSysCache; 25 items become three tasks of 10, 10 and
     * 5, each cleared one after another inside its task.
     */
    private static final int TASK_COUNT = 10;
    public ThirdAppSelfCleanManager selfCleanManager;

    /**
     * 一层缓存垃圾(内置存储)
     */
    public SdkTrashClearCategory firstLevelSysCache = new SdkTrashClearCategory(4);

    /**
     * 二层缓存垃圾(内置 / SD卡)
     */
    public SdkTrashClearCategory secondLevelSysCache = new SdkTrashClearCategory(4);

    /**
     * 一层应用缓存
     */
    public SdkTrashClearCategory firstLevelCache = new SdkTrashClearCategory(2);

    /**
     * 二层应用缓存
     */
    public SdkTrashClearCategory secondLevelCache = new SdkTrashClearCategory(2);

    /**
     * 大文件
     */
    public SdkTrashClearCategory bigFileCategory = new SdkTrashClearCategory(8);

    /**
     * APK
     */
    public SdkTrashClearCategory apkCategory = new SdkTrashClearCategory(16);

    /**
     * 深度清理
     */
    public SdkTrashClearCategory deepCache = new SdkTrashClearCategory(64);

    /**
     * 一层清理统计
     */
    public ScanTarget firstLevelSummary = new ScanTarget(1);

    /**
     * 二层清理统计
     */
    public ScanTarget secondLevelSummary = new ScanTarget(2);

    /**
     * 卸载残留
     */
    public SdkTrashClearCategory residualCategory = new SdkTrashClearCategory(4);

    /**
     * Called by cleanUpCategory on the calling thread for type-128 items of a type-4 category,
     * before the item is removed from the categories and summaries.
     */
    protected abstract void clearOtherTrash(Context context, SdkTrashInfo trashInfo, int clearMode);

    /**
     * Returns the freed size plus the deleted and failed path collections. It is called from a
     * TaskExecutor task, one per item in cleanUpCategory and one per call of deleteTrashInfo.
     */
    protected abstract FileDeleteReturnData deleteTrashFiles(Context context, SdkTrashInfo trashInfo, int clearMode);

    /**
     * Works on the items returned by clearAllSelected. Type-32 and type-128 items of a type-4
     * category are handled inline. Every other item gets its own background deletion task, and the
     * last task to finish reports the merged totals. The callback, when given, fires once per
     * call: from that last task, or at the end with size 0 if no task was started.
     */
    private void cleanUpCategory(Context context, SdkTrashClearCategory category, int clearMode, int from, boolean needClearCache, CleanCallback callback) {
        // 获取被选中的清理项
        ArrayList<SdkTrashInfo> selectedTrashInfoList = category.clearAllSelected();
        // Set once any item is handed to a task; that task then owns the callback, otherwise the
        // method reports 0 itself so createCleanCallback's countdown still reaches zero.
        boolean hasCallback = false;

        // 遍历被选中移除的
        if (selectedTrashInfoList != null && !selectedTrashInfoList.isEmpty()) {
            // Sized to every selected item, including inline ones, so each item must count down
            // exactly once on whichever path it takes.
            final CountDownLatch countDownLatch = new CountDownLatch(selectedTrashInfoList.size());
            final List<SdkTrashInfo> removeTrashInfos = new ArrayList<>();
            final List<String> deletedFileList = new ArrayList<>();
            final List<String> failFileList = new ArrayList<>();
            // One-element array so the anonymous Runnable can add to it; all updates hold the lock
            // on deletedFileList.
            final long[] totalSize = {0};
            final long startTime = System.currentTimeMillis();
            // Only categories of these types have their selected items processed.
            if (category.mType == 2
                    || category.mType == 4
                    || category.mType == 8
                    || category.mType == 16
                    || category.mType == 64) {
                // Counts the items that will get a task, using the same condition as the loop
                // below; both must change together. Example: 5 selected items in a type-4
                // category, 2 of type 32, give 3 pending tasks and a latch of 5.
                final AtomicInteger pendingWorkers = new AtomicInteger();
                for (SdkTrashInfo info : selectedTrashInfoList) {
                    if (!(category.mType == 4 && (info.mType == 32 || info.mType == 128))) {
                        pendingWorkers.incrementAndGet();
                    }
                }

                // 遍历被选中移除的
                for (SdkTrashInfo trashInfo : selectedTrashInfoList) {
                    if (category.mType == 4
                            && (trashInfo.mType == 32
                            || trashInfo.mType == 128)) {

                        // Type 128 goes to the subclass. Type 32 clears the app cache only when
                        // needClearCache is set; cleanUp passes false because cleanUpAllSysCache
                        // has already queued those items.
                        if (trashInfo.mType == 128) {
                            clearOtherTrash(context, trashInfo, clearMode);
                        } else {
                            if (needClearCache) {
                                clearAppCache(context, trashInfo);
                            }
                        }
                        // No task will report this item, so it leaves the categories and summaries
                        // right away.
                        removeTrashFromCategories(clearMode, trashInfo);

                        countDownLatch.countDown();
                        continue;
                    }

                    final SdkTrashInfo trash = trashInfo;

                    // 删除清理文件
                    TaskExecutor.executeDeprecated(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a TaskExecutor task, so several of these may be merging
                            // results into the shared lists.
                            FileDeleteReturnData result = deleteTrashFiles(context, trash, clearMode);

                            // The shared lists are plain ArrayLists, so every append and every
                            // totalSize update happens under this one lock.
                            synchronized (deletedFileList) {
                                totalSize[0] += result.getFileSize();
                                ArrayList<String> list = result.getDeletedFileList();

                                if (list != null) {
                                    deletedFileList.addAll(list);
                                }

                                if (result.getFailFileList() != null) {
                                    failFileList.addAll(result.getFailFileList());
                                }
                            }
                            // Counted down only after the merge, so a normal return from await
                            // means every task's results are in the lists.
                            countDownLatch.countDown();

                            // Each task decrements only after its synchronized merge, so the task
                            // that reaches zero sees all the other tasks' files and sizes.
                            if (pendingWorkers.decrementAndGet() == 0) {
                                PhoneManagerLog.info(TAG, "deleted file size is " + deletedFileList.size() + ",totalSize: " + totalSize[0]);
                                if (!deletedFileList.isEmpty()) {
                                    long costTime = System.currentTimeMillis() - startTime;
                                    ClearUtil.reportDeleteResults(context, from, deletedFileList, totalSize[0], costTime);
                                    long deleteFileCount = deletedFileList.size();
                                    if (deleteFileCount > 0) {
                                        SdCardFileRemover.removeFiles(BaseApplication.Companion.getAppContext(), deletedFileList, false);
                                    }
                                }
                                // Failures are reported even when nothing was deleted.
                                ClearUtil.reportDeleteFailures(context, from, failFileList);
                                if (callback != null) {
                                    // Passes the size summed over every task of this category.
                                    callback.onCleaned(category, totalSize[0]);
                                }
                            }
                        }
                    });

                    // Runs right after queuing, without waiting for the task. Types 2 and 4 leave
                    // the categories and have their paths written to the scan store below. Other
                    // types only have the first-level summary totals and selected totals reduced
                    // by the item's size and by one.
                    if (category.mType == 4
                            || category.mType == 2) {
                        removeTrashFromCategories(clearMode, trashInfo);
                        removeTrashInfos.add(trashInfo);
                    } else {
                        firstLevelSummary.totalSize -= trashInfo.mSize;
                        firstLevelSummary.totalCount -= 1;
                        firstLevelSummary.selectedSize -= trashInfo.mSize;
                        firstLevelSummary.selectedCount -= 1;
                    }
                    hasCallback = true;
                }
            }
            // Written before waiting; deleteTrashPaths does nothing when the list is empty.
            deleteTrashPaths(removeTrashInfos);
            try {
                // Bounded wait. If it times out, the method returns while tasks may still be
                // running, and their callback fires later on the task's thread.
                countDownLatch.await(5000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                PhoneManagerLog.warn(TAG, "[cleanUpCategory] await interrupted:" + e.getMessage());
            }
        }
        // Covers a category with nothing selected, or one whose items were all handled inline.
        if (callback != null && !hasCallback) {
            callback.onCleaned(category, 0);
        }
    }

    /**
     * Drops the stored system-cache row for the package. The repository may be null, and a full
     * database is only logged.
     */
    private void deleteAppFromSystemCache(String packageName) {
        try {
            SystemCacheStore packageStatsDao = ClearDatabaseAccessor.INSTANCE.getClearItemRepository();
            if (packageStatsDao != null) {
                packageStatsDao.deleteByPackage(packageName);
            }
        } catch (SQLiteFullException e) {
            PhoneManagerLog.warn(TAG, "deleteAppFromSystemCache SQLiteFullException");
        }
    }

    /**
     * Encodes each item's path list into one string and hands the strings to setScanPaths in
     * chunks of MAX_DELETE_PATH_BATCH_COUNT. It does nothing if the store is unavailable or the
     * list is empty.
     */
    private void deleteTrashPaths(List<SdkTrashInfo> removeTrashInfos) {
        ScanInfoStore dao = ClearDatabaseAccessor.INSTANCE.getScanInfoStore();
        if (dao != null && !removeTrashInfos.isEmpty()) {
            List<String> deletePaths = new ArrayList<>();
            for (SdkTrashInfo info : removeTrashInfos) {
                deletePaths.add(CacheRecord.encodePaths(info.mPaths));
            }
            List<List<String>> batches = CollectionsKt.chunked(deletePaths, MAX_DELETE_PATH_BATCH_COUNT);
            batches.forEach(dao::setScanPaths);
        }
    }

    /**
     * Only modes 1 and 8 get a callback; for other modes it is null and no clear record is
     * written. Sizes are summed per category type, and the map is written once after categoryCount
     * calls. Example: types 2, 4 and 8 reporting 10, 20 and 30 write {2:10, 4:20, 8:30} on the
     * third call. With zero categories nothing is ever written.
     */
    private CleanCallback createCleanCallback(int clearMode, int categoryCount) {
        if (clearMode == 1 || clearMode == 8) {
            final HashMap<Integer, Long> sizeMap = new HashMap<>();
            final AtomicInteger remaining = new AtomicInteger(categoryCount);
            return (category, size) -> {
              // Calls come from the calling thread and from tasks of different categories, so the
              // map update and the write-on-last-call share one lock.
              synchronized (sizeMap) {
                Long prev = sizeMap.get(category.mType);
                sizeMap.put(category.mType, (prev == null ? 0L : prev) + size);
                if (remaining.decrementAndGet() == 0) {
                    ClearDatabaseAccessor.INSTANCE.getClearRecordRepository().addRecordFromTrashMap(3, sizeMap);
                }
              }
            };
        }
        return null;
    }

    /**
     * Compares mPath with TextUtils.equals, which also treats two nulls as equal.
     */
    private static boolean isSameTrashPath(SdkTrashInfo trashInfo, SdkTrashInfo other) {
        return TextUtils.equals(other.mPath, trashInfo.mPath);
    }

    /**
     * Single-item deletion run in the background by deleteTrashInfo. Only if something was deleted
     * does it add a clear record (mode 1 only), save the item's encoded paths, report results and
     * call removeFiles. Failures are reported in every case where the set is non-null.
     */
    private void deleteTrashInfoFiles(Context context, SdkTrashInfo trashInfo, int clearMode, int from) {
        long start = System.currentTimeMillis();
        FileDeleteReturnData result = deleteTrashFiles(context, trashInfo, clearMode);
        long totalSize = result.getFileSize();
        ArrayList<String> deletedList = result.getDeletedFileList();
        if (deletedList != null && deletedList.size() > 0) {
            PhoneManagerLog.info(TAG, "deletedFileList size is " + deletedList.size() + ",totalSize: " + totalSize);
            long costTime = System.currentTimeMillis() - start;
            if (clearMode == 1) {
                ClearDatabaseAccessor.INSTANCE.getClearRecordRepository().addRecordFromTrashInfo(3, trashInfo.mType, totalSize);
            }
            ScanInfoStore dao = ClearDatabaseAccessor.INSTANCE.getScanInfoStore();
            if (dao != null) {
                List<String> deletePaths = trashInfo.mPaths;
                dao.savePaths(CacheRecord.encodePaths(deletePaths));
            }
            ClearUtil.reportDeleteResults(context, from, deletedList, totalSize, costTime);

            SdCardFileRemover.removeFiles(context, deletedList, false);
        }
        Set<String> failList = result.getFailFileList();
        if (failList != null) {
            // Copied into a list because the failure set is a Set here.
            ClearUtil.reportDeleteFailures(context, from, new ArrayList<>(failList));
        }
    }

    /**
     * Clears the items of one chunk one after another on the same task.
     */
    private void clearSysCacheBatch(List<SdkTrashInfo> list, Context context) {
        for (SdkTrashInfo info : list) {
            clearAppCache(context, info);
        }
    }

    /**
     * One background task per chunk produced by cleanUpAllSysCache.
     */
    private void clearSysCacheInBackground(Context context, List<SdkTrashInfo> list) {
        TaskExecutor.executeDeprecated(() -> clearSysCacheBatch(list, context));
    }

    /**
     * After a successful clear, reads the cache bytes still held by the package for the current or
     * multi-app user and stores them in a SystemCache row with the current time; a failed query
     * stores 0. The clear record with the item's original size is added even when
     * StorageStatsManager is unavailable.
     */
    private static void clearSysCache(Context context, boolean isMultiApp, String packageName, SdkTrashInfo trashInfo) {
        long cacheSize;
        StorageStatsManager statsManager = context.getSystemService(StorageStatsManager.class);
        if (statsManager != null) {
            cacheSize = 0L;
            try {
                UserHandle myUserHandle = android.os.Process.myUserHandle();
                if (isMultiApp) {
                    myUserHandle = MultiAppUtilKtKt.getMultiAppUserHandle();
                }
                // UUID_DEFAULT selects the internal shared storage volume. The query can throw,
                // for example for an unknown package, so every exception is caught and the size
                // stays 0.
                cacheSize = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, myUserHandle).getCacheBytes();
            } catch (Exception ex) {
                PhoneManagerLog.error(TAG, "getCacheBytes() e:" + ex);
            }
            // The row is keyed by the item's mPackageName, not by the packageName argument.
            ClearDatabaseAccessor.INSTANCE.getClearItemRepository().insertAll(Collections.singletonList(new SystemCache(0, trashInfo.mPackageName, cacheSize, System.currentTimeMillis())));
        } else {
            PhoneManagerLog.info(TAG, "clearSysCache statsManager == null");
        }
        ClearDatabaseAccessor.INSTANCE.getClearRecordRepository().addRecordFromTrashInfo(3, trashInfo.mType, trashInfo.mSize);
    }

    /**
     * These six forwarders are each bound to one API branch of clearAppCache or clearAppCacheByOs,
     * and all delegate unchanged to onEngineRemoveCompleted.
     */
    private void onCacheClearedFirst(Context context, SdkTrashInfo trashInfo, String packageName, boolean result) {
        onEngineRemoveCompleted(context, trashInfo, packageName, result);
    }

    private void onCacheClearedSecond(Context context, SdkTrashInfo trashInfo, String packageName, boolean result) {
        onEngineRemoveCompleted(context, trashInfo, packageName, result);
    }

    private void onCacheClearedThird(Context context, SdkTrashInfo trashInfo, String packageName, boolean result) {
        onEngineRemoveCompleted(context, trashInfo, packageName, result);
    }

    private void onCacheClearedFourth(Context context, SdkTrashInfo trashInfo, String packageName, boolean result) {
        onEngineRemoveCompleted(context, trashInfo, packageName, result);
    }

    private void onCacheClearedFifth(Context context, SdkTrashInfo trashInfo, String packageName, boolean result) {
        onEngineRemoveCompleted(context, trashInfo, packageName, result);
    }

    private void onCacheClearedSixth(Context context, SdkTrashInfo trashInfo, String packageName, boolean result) {
        onEngineRemoveCompleted(context, trashInfo, packageName, result);
    }

    /**
     * Sorts larger categories first. Example: left 100 and right 300 give diff 200, so the
     * comparator returns 1 and right comes first.
     */
    private static int compareBySize(SdkTrashClearCategory left, SdkTrashClearCategory right) {
        long diff = right.mSize - left.mSize;
        return Long.compare(diff, 0L);
    }

    private static boolean isSamePathAs(String targetPath, SdkTrashInfo trashInfo) {
        return TextUtils.equals(trashInfo.mPath, targetPath);
    }

    /**
     * Used by removeAdviceApkByPath to take an item out of the APK category and out of the
     * first-level summary together.
     */
    private static void removeAndSubtract(SdkTrashClearCategory secondLevelCategory, ScanTarget firstLevelSummary, SdkTrashInfo trashInfo) {
        secondLevelCategory.removeTrashInfo(trashInfo);
        firstLevelSummary.remove(trashInfo);
    }

    /**
     * Method-reference target for removeTrashByPath's first-level list; the parameter is an item,
     * not a summary.
     */
    private void deductFirstLevel(SdkTrashInfo firstLevelSummary) {
        this.firstLevelSummary.remove(firstLevelSummary);
    }

    private void deductSecondLevel(SdkTrashInfo secondLevelSummary) {
        this.secondLevelSummary.remove(secondLevelSummary);
    }

    /**
     * Mode 2 means the second-level view. The item always leaves the summary of the current view,
     * and leaves the other view's summary only if it was found and removed from that view's
     * system-cache category.
     */
    private void removeTrashFromCategories(int clearMode, SdkTrashInfo trashInfo) {
        if (clearMode == 2) {
            this.secondLevelSummary.remove(trashInfo);
            if (this.firstLevelSysCache.removeTrashInfo(trashInfo)) {
                this.firstLevelSummary.remove(trashInfo);
            }
        } else {
            this.firstLevelSummary.remove(trashInfo);
            if (this.secondLevelSysCache.removeTrashInfo(trashInfo)) {
                this.secondLevelSummary.remove(trashInfo);
            }
        }
    }

    /**
     * Selecting adds the unselected part (mSize minus mSelectedSize); deselecting subtracts the
     * selected part. The change goes to the first-level summary and, when the second level has a
     * non-empty counterpart, to the second-level summary and that category's selected totals.
     * Example: size 500 with 200 selected adds 300 on select and subtracts 200 on deselect.
     */
    private void toggleSelectAllFirstLevel(SdkTrashClearCategory firstLevel, SdkTrashClearCategory secondLevel, boolean shouldSelect) {
        if (firstLevel == null || firstLevel.isEmpty()) {
            return;
        }

        if (shouldSelect) {
            firstLevelSummary.selectedSize = firstLevelSummary.selectedSize + (firstLevel.mSize - firstLevel.mSelectedSize);
            firstLevelSummary.selectedCount = firstLevelSummary.selectedCount + (firstLevel.mCount - firstLevel.mSelectedCount);

            if (secondLevel != null && !secondLevel.isEmpty()) {
                secondLevelSummary.selectedSize = secondLevelSummary.selectedSize + (firstLevel.mSize - firstLevel.mSelectedSize);
                secondLevelSummary.selectedCount = secondLevelSummary.selectedCount + (firstLevel.mCount - firstLevel.mSelectedCount);

                secondLevel.mSelectedSize = secondLevel.mSelectedSize + (firstLevel.mSize - firstLevel.mSelectedSize);
                secondLevel.mSelectedCount = secondLevel.mSelectedCount + (firstLevel.mCount - firstLevel.mSelectedCount);
            }
        } else {
            firstLevelSummary.selectedSize = firstLevelSummary.selectedSize - firstLevel.mSelectedSize;
            firstLevelSummary.selectedCount = firstLevelSummary.selectedCount - firstLevel.mSelectedCount;

            if (secondLevel != null && !secondLevel.isEmpty()) {
                secondLevelSummary.selectedSize = secondLevelSummary.selectedSize - firstLevel.mSelectedSize;
                secondLevelSummary.selectedCount = secondLevelSummary.selectedCount - firstLevel.mSelectedCount;

                secondLevel.mSelectedSize = secondLevel.mSelectedSize - firstLevel.mSelectedSize;
                secondLevel.mSelectedCount = secondLevel.mSelectedCount - firstLevel.mSelectedCount;
            }
        }
        // Applied last because the deltas above read the selected totals from before the toggle.
        firstLevel.selectAllState(shouldSelect);
    }

    /**
     * The second-level summary moves by this category's own delta. If the first level has no
     * matching non-empty category only the second level is toggled. Otherwise the first-level
     * summary moves too, and the first-level category's selected totals are set to full or zero;
     * its items' flags are not touched here.
     */
    private void toggleSelectAllSecondLevel(SdkTrashClearCategory firstLevel, SdkTrashClearCategory secondLevel, boolean shouldSelect) {
        if (secondLevel == null || secondLevel.isEmpty()) {
            return;
        }

        if (shouldSelect) {
            secondLevelSummary.selectedSize = secondLevelSummary.selectedSize + (secondLevel.mSize - secondLevel.mSelectedSize);
            secondLevelSummary.selectedCount = secondLevelSummary.selectedCount + (secondLevel.mCount - secondLevel.mSelectedCount);
        } else {
            secondLevelSummary.selectedSize = secondLevelSummary.selectedSize - secondLevel.mSelectedSize;
            secondLevelSummary.selectedCount = secondLevelSummary.selectedCount - secondLevel.mSelectedCount;
        }

        if (firstLevel == null || firstLevel.isEmpty()) {
            secondLevel.selectAllState(shouldSelect);
            return;
        }

        if (shouldSelect) {
            firstLevelSummary.selectedSize = firstLevelSummary.selectedSize + (firstLevel.mSize - firstLevel.mSelectedSize);
            firstLevelSummary.selectedCount = firstLevelSummary.selectedCount + (firstLevel.mCount - firstLevel.mSelectedCount);

            // Equivalent to setting mSelectedSize to mSize; 200 selected of 500 becomes 200 + 300
            // = 500.
            firstLevel.mSelectedSize = firstLevel.mSelectedSize + (firstLevel.mSize - firstLevel.mSelectedSize);
            firstLevel.mSelectedCount = firstLevel.mSelectedCount + (firstLevel.mCount - firstLevel.mSelectedCount);
        } else {
            firstLevelSummary.selectedSize = firstLevelSummary.selectedSize - firstLevel.mSelectedSize;
            firstLevelSummary.selectedCount = firstLevelSummary.selectedCount - firstLevel.mSelectedCount;

            firstLevel.mSelectedSize = 0;
            firstLevel.mSelectedCount = 0;
        }
        secondLevel.selectAllState(shouldSelect);
    }

    /**
     * hasMultiSpace comes from the suffix in the item's package name. The first config entry that
     * matches has its cached size zeroed. On success the clear is reported and clearSysCache is
     * queued in the background.
     */
    protected void onEngineRemoveCompleted(Context context, SdkTrashInfo trashInfo, String packageName, boolean result) {
        boolean hasMultiSpace = trashInfo.mPackageName.contains("_multi");
        AppUninstallInfoHolder cacheConfig = AppUninstallInfoHolder.getInstance();

        if (cacheConfig.getConfig() != null) {
            List<AppInfo> appInfoList = cacheConfig.getConfig().getItems();
            for (AppInfo appInfo : appInfoList) {
                // Joins the package name with the boolean's text, so "pkg" with isMultiApp true
                // becomes "pkgtrue" and matches only packageName + hasMultiSpace with the same
                // flag.
                String appPackage = appInfo.getPackageName() + appInfo.isMultiApp();
                if (appPackage.equals(packageName + hasMultiSpace)) {
                    appInfo.setCacheSize(0L);
                    PhoneManagerLog.warn(TAG, "clearSysCache clean appUninstallInfo!");
                    break;
                }
            }
        }

        if (result) {
            ClearUtil.reportSinglePathOperation(context, trashInfo.mPackageName, trashInfo.mSize, "CLEAR_CACHE", 1);

            TaskExecutor.executeDeprecated(() -> clearSysCache(context, hasMultiSpace, packageName, trashInfo));
        }
        PhoneManagerLog.debugFormat(TAG, "onRemoveCompleted() ENGINE_SELF packageName: %s, result: " + result, packageName, 1);
    }

    /**
     * On Android 13 and above, per FeatureOption, it delegates to clearAppCacheByOs. Otherwise it
     * strips the suffix, picks the user id, and uses one of three APIs chosen by device flags,
     * each with its own forwarder callback. The legacy branch receives the unstripped
     * mPackageName.
     */
    protected void clearAppCache(Context context, SdkTrashInfo trashInfo) {
        if (FeatureOption.isAboveAndroid13()) {
            clearAppCacheByOs(context, trashInfo);
            return;
        }

        String appPackage = trashInfo.mPackageName;
        boolean currentAppMulti = appPackage.contains("_multi");
        if (currentAppMulti) {
            // Drops the last six characters, the length of "_multi"; "pkg_multi" becomes "pkg".
            appPackage = appPackage.substring(0, appPackage.length() - 6);
        }

        try {
            int userId = UserIdProvider.getUserId();
            if (currentAppMulti) {
                userId = 999;
            }

            if (FeatureOption.isLegacyDeviceFlag()) {
                AppUninstaller.deleteAppCache(context.getApplicationContext(), trashInfo.mPackageName, userId,
                        (appName, success) -> onCacheClearedThird(context, trashInfo, appName, success));
            } else if (FeatureOption.isAndroid14OrAbove()) {
                OplusPackageManager.getOplusPackageManager(context.getApplicationContext())
                        .deleteApplicationCacheFilesAsUser(appPackage, userId,
                                (appName, success) -> onCacheClearedFirst(context, trashInfo, appName, success));
            } else {
                PackageManagerNative.b(appPackage, userId,
                        (appName, success) -> onCacheClearedSecond(context, trashInfo, appName, success));
            }
            // Runs right after the request is issued, without waiting for the callback's result.
            if (trashInfo.mFromSDK == 32) {
                deleteAppFromSystemCache(trashInfo.mPackageName);
            }

        } catch (UnSupportedApiVersionException e) {
            // Logged only; the callback never fires, so no record or report is written for this
            // item.
            PhoneManagerLog.warn(TAG, "clearSysCache UnSupportedApiVersionException!");
        }
    }

    /**
     * Same sequence as clearAppCache, but it takes the user id from the wrapper UserHandle, routes
     * to forwarders four to six, and catches the OS-version exception instead.
     */
    protected void clearAppCacheByOs(Context context, SdkTrashInfo trashInfo) {
        String appPackage = trashInfo.mPackageName;
        boolean currentAppMulti = appPackage.contains("_multi");
        if (currentAppMulti) {
            appPackage = appPackage.substring(0, appPackage.length() - 6);
        }

        try {
            int userId = com.oplus.wrapper.os.UserHandle.myUserId();
            if (currentAppMulti) {
                userId = 999;
            }

            if (FeatureOption.isLegacyDeviceFlag()) {
                AppUninstaller.deleteAppCache(context.getApplicationContext(), trashInfo.mPackageName, userId,
                        (appName, success) -> onCacheClearedFourth(context, trashInfo, appName, success));
            } else if (FeatureOption.isAndroid14OrAbove()) {
                OplusPackageManager.getOplusPackageManager(context.getApplicationContext())
                        .deleteApplicationCacheFilesAsUser(appPackage, userId,
                                (appName, success) -> onCacheClearedFifth(context, trashInfo, appName, success));
            } else {
                com.oplusx.sysapi.content.pm.PackageManagerNative.c(appPackage, userId,
                        (appName, success) -> onCacheClearedSixth(context, trashInfo, appName, success));
            }
            if (trashInfo.mFromSDK == 32) {
                deleteAppFromSystemCache(trashInfo.mPackageName);
            }

        } catch (UnSupportedOsVersionException e) {
            PhoneManagerLog.warn(TAG, "clearSysCache UnSupportedOsVersionException!");
        }
    }

    public Comparator<SdkTrashClearCategory> getSizeComparator() {
        // Descending by mSize; see compareBySize.
        return (left, right) -> compareBySize(left, right);
    }

    public SdkTrashClearCategory getSecondLevelSysCache() {
        return secondLevelSysCache;
    }

    /**
     * 计算二层系统缓存与二层应用缓存中的系统缓存垃圾总大小
     *
     * @return 缓存垃圾总大小
     */
    public long getTotalSysCacheSize() {
        // Only sub-items whose mFromSDK is 16 count; the first-level categories are not included.
        return sumSdkCacheSize(secondLevelSysCache) + sumSdkCacheSize(secondLevelCache);
    }

    public SdkTrashClearCategory getSecondLevelCacheCategory() {
        return secondLevelCache;
    }

    /**
     * Mode 2 returns the second-level system and app caches, mode 8 the residual category, and any
     * other mode the four first-level categories. Only non-empty ones are kept, sorted largest
     * first. Only mode 1 also gets the APK category.
     */
    public CopyOnWriteArrayList<SdkTrashClearCategory> getCategoriesByMode(int type) {
        final CopyOnWriteArrayList<SdkTrashClearCategory> categories = new CopyOnWriteArrayList<>();
        switch (type) {
            case 2:
                if (!secondLevelSysCache.isEmpty()) {
                    categories.add(secondLevelSysCache);
                }
                if (!secondLevelCache.isEmpty()) {
                    categories.add(secondLevelCache);
                }
                break;

            case 8:
                if (!residualCategory.isEmpty()) {
                    categories.add(residualCategory);
                }
                break;

            default:
                if (!firstLevelCache.isEmpty()) {
                    categories.add(firstLevelCache);
                }
                if (!firstLevelSysCache.isEmpty()) {
                    categories.add(firstLevelSysCache);
                }
                if (!bigFileCategory.isEmpty()) {
                    categories.add(bigFileCategory);
                }
                if (!deepCache.isEmpty()) {
                    categories.add(deepCache);
                }
                break;
        }
        if (!categories.isEmpty()) {
            categories.sort(getSizeComparator());
        }
        // Appended after sorting, so the APK category is always last whatever its size.
        if (type == 1 && !apkCategory.isEmpty()) {
            categories.add(apkCategory);
        }
        return categories;
    }

    /**
     * 计算系统缓存垃圾总大小
     *
     * @param category 组合清理项
     * @return 总大小
     */
    public long sumSdkCacheSize(SdkTrashClearCategory category) {
        // Looks one level down into each top-level item's sub list; top-level sizes and items
        // without a sub list add nothing. Example: a group with subs of 100 (mFromSDK 16) and 50
        // (another source) adds 100.
        long ret = 0;
        if (category != null) {
            for (SdkTrashInfo trashInfo : category.mTrashInfoList) {
                List<SdkTrashInfo> subList = trashInfo.getSubList();
                if (subList == null) {
                    continue;
                }
                for (SdkTrashInfo info : subList) {
                    if (info != null && info.mFromSDK == 16) {
                        ret += info.mSize;
                    }
                }
            }
        }
        return ret;
    }

    public ScanTarget getSummary(int appCacheLevel) {
        // Level 2 gets the second-level summary; every other value, including 1, gets the first.
        switch (appCacheLevel) {
            case 2:
                return this.secondLevelSummary;

            default:
                return this.firstLevelSummary;
        }
    }

    /**
     * Any source other than 2 is treated as level 1. Types 4, 32 and 128 share the system-cache
     * categories, and type 64 maps to the second-level system cache at level 2. Types 8 and 16
     * have no level-2 category, and unknown types give null, so callers must check.
     */
    public SdkTrashClearCategory getCategory(int category, int source) {
        switch (category) {
            case 2:
                if (source == 2) {
                    return secondLevelCache;
                }

                return firstLevelCache;

            case 4:
            case 32:
            case 128:
                if (source == 2) {
                    return secondLevelSysCache;
                }
                return firstLevelSysCache;

            case 8:
                if (source == 2) {
                    return null;
                }

                return bigFileCategory;

            case 16:
                if (source == 2) {
                    return null;
                }

                return apkCategory;

            case 64:
                if (source == 2) {
                    return secondLevelSysCache;
                }

                return deepCache;

            default:
                return null;
        }
    }

    /**
     * 清空二层清理数据
     */
    public void clearSecondLevelCategories() {
        if (secondLevelSysCache != null) {
            secondLevelSysCache.clear();
        }

        if (secondLevelCache != null) {
            secondLevelCache.clear();
        }

        if (secondLevelSummary != null) {
            secondLevelSummary.clear();
        }
    }

    /**
     * 清空一层清理数据
     */
    public void clearFirstLevelCategories() {
        if (firstLevelSysCache != null) {
            firstLevelSysCache.clear();
        }

        if (firstLevelCache != null) {
            firstLevelCache.clear();
        }

        if (bigFileCategory != null) {
            bigFileCategory.clear();
        }

        if (apkCategory != null) {
            apkCategory.clear();
        }

        if (deepCache != null) {
            deepCache.clear();
        }

        if (firstLevelSummary != null) {
            firstLevelSummary.clear();
        }
    }

    /**
     * Reports the combined system-cache size together with the second-level selected size.
     */
    public void logDeepScanTotal(Context context) {
        long totalSize = getTotalSysCacheSize();
        ClearEventStatistics.MainScanStatistics.reportOpSize(context, totalSize, secondLevelSummary.selectedSize);
        PhoneManagerLog.info(TAG, "deep scan total size: OP: " + SizeFormatter.formatSize(context, totalSize));
    }

    /**
     * 清空一层和二层清理数据
     */
    public void clearAllCategories() {
        clearFirstLevelCategories();
        clearSecondLevelCategories();
    }

    /**
     * 通过路径删除 Apk 视图
     *
     * @param path apk 路径
     */
    public void removeAdviceApkByPath(String path) {
        SdkTrashClearCategory category = getCategory(16, 1);
        if (category == null) {
            PhoneManagerLog.warn(TAG, "[removeAdviceClearApkTrashInfoByPath] apkClearCategory null");
            return;
        }

        ScanTarget resultSummaryInfo = getSummary(1);
        if (resultSummaryInfo == null) {
            PhoneManagerLog.warn(TAG, "[removeAdviceClearApkTrashInfoByPath] resultSummaryInfo null");
            return;
        }

        // Every item with a matching path is removed from the APK category and subtracted from the
        // first-level summary.
        category.mTrashInfoList.stream().filter(trashInfo -> isSamePathAs(path, trashInfo))
                .forEach(trashInfo -> removeAndSubtract(category, resultSummaryInfo, trashInfo));
        PhoneManagerLog.info(TAG, "[removeAdviceClearApkTrashInfoByPath] removed " + StringUtils.maskPath(path));
    }

    /**
     * 根据路径删除对应的垃圾项目
     *
     * @param path 删除垃圾项目
     */
    public void removeTrashByPath(String path) {
        // Searches the first-level system, deep and APK categories for the first-level list, and
        // the second-level system and app caches for the second. Each removed item is then
        // subtracted from its level's summary; the first-level app cache and big-file categories
        // are not searched.
        ArrayList<SdkTrashInfo> firstLevelRemovedList = firstLevelSysCache.removeTrashInfo(path);
        ArrayList<SdkTrashInfo> deepRemovedList = deepCache.removeTrashInfo(path);
        firstLevelRemovedList.addAll(deepRemovedList);

        ArrayList<SdkTrashInfo> secondLevelRemovedList = secondLevelSysCache.removeTrashInfo(path);

        ArrayList<SdkTrashInfo> apkRemovedList = apkCategory.removeTrashInfo(path);
        firstLevelRemovedList.addAll(apkRemovedList);

        ArrayList<SdkTrashInfo> secondLevel2RemoveList = secondLevelCache.removeTrashInfo(path);
        secondLevelRemovedList.addAll(secondLevel2RemoveList);

        firstLevelRemovedList.forEach(this::deductFirstLevel);
        secondLevelRemovedList.forEach(this::deductSecondLevel);
    }

    /**
     * 添加 Apk 垃圾
     *
     * @param trashInfo 垃圾视图
     */
    public void addAdviceApkTrashInfo(SdkTrashInfo trashInfo) {
        // Skips an item whose mPath is already present. Otherwise it adds the item as a
        // first-level entry and counts it in the first-level summary.
        SdkTrashClearCategory category = getCategory(16, 1);
        if (category == null) {
            PhoneManagerLog.warn(TAG, "[addAdviceClearApkTrashInfo] apkClearCategory null");
            return;
        }

        boolean exists = category.mTrashInfoList.stream().anyMatch(item -> isSameTrashPath(trashInfo, item));
        if (exists) {
            PhoneManagerLog.info(TAG, "[addAdviceClearApkTrashInfo] already exists " + StringUtils.maskPath(trashInfo.mPath));
            return;
        }

        category.addFirstLevelInfo(trashInfo);

        ScanTarget resultSummaryInfo = getSummary(1);
        if (resultSummaryInfo == null) {
            PhoneManagerLog.warn(TAG, "[addAdviceClearApkTrashInfo] resultSummaryInfo null");
            return;
        }

        resultSummaryInfo.add(trashInfo);
        PhoneManagerLog.info(TAG, "[addAdviceClearApkTrashInfo] " + StringUtils.mask(trashInfo.mPackageName) + ", type " + trashInfo.mType);
    }

    /**
     * 根据组合中的子项选择状态调整其展开项勾选状态
     *
     * @param groupInfo    组合项
     * @param selected     目标选中状态
     * @param appCacheMode 当前视图层级
     */
    public void selectGroupTrash(SdkTrashInfo groupInfo, boolean selected, int appCacheMode) {
        // Only group items (mUIType 1) are handled. On the current level, selectGroupInfo returns
        // a size delta and a count delta that move the summary. On the other level, the sub-items
        // changing state are the unselected ones when selecting and the selected ones when
        // deselecting, and each one present there moves that category and summary. Example: two
        // unselected subs of 10 and 20, both present, add 2 and 30.
        if (groupInfo == null) {
            return;
        }
        if (groupInfo.mUIType == 1) {
            SdkTrashClearCategory category = getCategory(groupInfo.mType, appCacheMode);
            if (category != null) {
                ScanTarget resultSummaryInfo = getSummary(appCacheMode);

                long[] result = category.selectGroupInfo(groupInfo, selected);
                // Index 0 holds the size change and index 1 the count change.
                resultSummaryInfo.selectedSize += result[0];
                resultSummaryInfo.selectedCount += result[1];
            }

            // 该组合下需联动切换状态的子项
            ArrayList<SdkTrashInfo> groupItems = selected ? groupInfo.getNotSelectedSubList() : groupInfo.getSelectedSubList();

            // 另一层视图
            int theOtherLevel = appCacheMode == 2 ? 1 : 2;

            category = getCategory(groupInfo.mType, theOtherLevel);
            if (category != null) {
                ScanTarget resultSummaryInfo = getSummary(theOtherLevel);
                if (groupItems != null && !groupItems.isEmpty()) {
                    for (SdkTrashInfo trashInfo : groupItems) {
                        boolean trashInfoExists = category.containTrashInfo(trashInfo);
                        if (trashInfoExists) {
                            category.mSelectedCount = selected ? (category.mSelectedCount + 1) : (category.mSelectedCount - 1);
                            category.mSelectedSize = selected ? (category.mSelectedSize + trashInfo.mSize) : (category.mSelectedSize - trashInfo.mSize);

                            resultSummaryInfo.selectedCount = selected ? (resultSummaryInfo.selectedCount + 1) : (resultSummaryInfo.selectedCount - 1);
                            resultSummaryInfo.selectedSize = selected ? (resultSummaryInfo.selectedSize + trashInfo.mSize) : (resultSummaryInfo.selectedSize - trashInfo.mSize);
                        }
                    }
                }
            }
        }
    }

    /**
     * 恢复一层缓存组合信息
     *
     * @param info 需恢复的信息
     */
    public void restoreFirstLevelInfo(SdkTrashInfo info) {
        // Re-adds the group to the first level and its summary only if none of its sub-items
        // already appears in any first-level item's sub list; a single shared sub-item blocks the
        // restore.
        if (info.mUIType == 1) {
            ArrayList<SdkTrashInfo> subList = info.mBundle.getParcelableArrayList("TrashInfo_sub_list");
            if (subList != null && subList.size() != 0) {
                SdkTrashClearCategory category = getCategory(info.mType, 1);
                if (category != null) {
                    boolean contains = false;
                    for (SdkTrashInfo trashInfo : subList) {
                        for (SdkTrashInfo element : category.mTrashInfoList) {
                            List<SdkTrashInfo> secondLevelSubElements = element.getSubList();
                            if (secondLevelSubElements != null && secondLevelSubElements.contains(trashInfo)) {
                                contains = true;
                            }
                        }
                    }
                    // 不包含该组合才触发重新恢复，否则可不作动作
                    if (!contains) {
                        category.addFirstLevelInfo(info);
                        firstLevelSummary.add(info);
                    }
                }
            }
        }
    }

    /**
     * Mode 1 treats the category as first-level and mode 2 as second-level; any other mode does
     * nothing. For types 8 and 16 there is no second-level counterpart, so only first-level
     * numbers move.
     */
    public void selectAllForCategory(int appCacheMode, SdkTrashClearCategory category, boolean selected) {
        if (category == null || category.isEmpty()) {
            return;
        }

        if (appCacheMode == 1) {
            SdkTrashClearCategory secondLevel = getCategory(category.mType, 2);
            toggleSelectAllFirstLevel(category, secondLevel, selected);
        } else if (appCacheMode == 2) {
            SdkTrashClearCategory firstLevel = getCategory(category.mType, 1);
            toggleSelectAllSecondLevel(firstLevel, category, selected);
        }
    }

    /**
     * 恢复二层缓存组合信息
     *
     * @param info 需恢复的信息
     */
    public void restoreSecondLevelInfo(SdkTrashInfo info) {
        // Removes sub-items already present in a second-level item and reduces the group's count
        // and size for each. The group is added only if some count remains. Example: count 3 and
        // size 300, with one 100-byte sub already present, becomes count 2 and size 200 and is
        // added.
        if (info.mUIType == 1) {
            ArrayList<SdkTrashInfo> subList = info.mBundle.getParcelableArrayList("TrashInfo_sub_list");
            if (subList == null || subList.size() == 0) {
                return;
            }

            SdkTrashClearCategory category = getCategory(info.mType, 2);
            if (category != null) {
                // 排除掉二层缓存中已存在的子项
                Iterator<SdkTrashInfo> iterator = subList.iterator();
                while (iterator.hasNext()) {
                    SdkTrashInfo trashInfo = iterator.next();
                    for (SdkTrashInfo item : category.mTrashInfoList) {
                        List<SdkTrashInfo> secondLevelSubElements = item.getSubList();
                        if (secondLevelSubElements != null && secondLevelSubElements.contains(trashInfo)) {
                            iterator.remove();
                            info.mCount = info.mCount - 1;
                            info.mSize = info.mSize - trashInfo.mSize;
                            // Stops at the first match so one sub-item is subtracted at most once.
                            break;
                        }
                    }
                }

                if (info.mCount > 0) {
                    category.addFirstLevelInfo(info);
                    secondLevelSummary.add(info);
                }
            }
        }
    }

    public void selectTrashInfo(SdkTrashInfo trashInfo, int appCacheMode) {
        // Read before the toggle, so both levels adjust from the prior state. Example: an
        // unselected 40-byte item adds 40 and 1 to the current summary, and to the other level's
        // category and summary if that category contains it.
        boolean selected = trashInfo.mSelected;

        SdkTrashClearCategory category = null;
        ScanTarget resultSummaryInfo = null;

        // 切换当前视图下该项的选中状态
        category = getCategory(trashInfo.mType, appCacheMode);
        resultSummaryInfo = getSummary(appCacheMode);
        if (category != null) {
            // The summary moves only if the category reports that the state changed.
            boolean selectResult = category.selectTrashInfo(trashInfo, !selected);
            if (selectResult) {
                resultSummaryInfo.selectedSize = selected ? (resultSummaryInfo.selectedSize - trashInfo.mSize) : (resultSummaryInfo.selectedSize + trashInfo.mSize);
                resultSummaryInfo.selectedCount = selected ? (resultSummaryInfo.selectedCount - 1) : (resultSummaryInfo.selectedCount + 1);
            }
        }

        // 联动处理另一视图：若当前是二层视图，则另一视图是一层，否则是二层
        int theOtherLevel = appCacheMode == 2 ? 1 : 2;
        category = getCategory(trashInfo.mType, theOtherLevel);
        resultSummaryInfo = getSummary(theOtherLevel);
        // The other level's item flag is not toggled here; only that category's and summary's
        // selected totals move.
        if (category != null) {
            boolean contains = category.containTrashInfo(trashInfo);
            if (contains) {
                category.mSelectedSize = selected ? (category.mSelectedSize - trashInfo.mSize) : (category.mSelectedSize + trashInfo.mSize);
                category.mSelectedCount = selected ? (category.mSelectedCount - 1) : (category.mSelectedCount + 1);

                resultSummaryInfo.selectedSize = selected ? (resultSummaryInfo.selectedSize - trashInfo.mSize) : (resultSummaryInfo.selectedSize + trashInfo.mSize);
                resultSummaryInfo.selectedCount = selected ? (resultSummaryInfo.selectedCount - 1) : (resultSummaryInfo.selectedCount + 1);
            }
        }
    }

    /**
     * A new item is added as a sub-level entry and counted. An existing one only refreshes the
     * summary through update. An item whose type has no first-level category is still counted in
     * the summary.
     */
    public void addFirstLevelTrashInfo(SdkTrashInfo trashInfo) {
        SdkTrashClearCategory category = getCategory(trashInfo.mType, 1);
        if (category != null) {
            boolean contains = category.containTrashInfo(trashInfo);
            if (!contains) {
                category.addSubLevelInfo(trashInfo);
                firstLevelSummary.add(trashInfo);
            } else {
                // 已存在时只更新统计数据
                firstLevelSummary.update(trashInfo);
            }
        } else {
            firstLevelSummary.add(trashInfo);
        }
    }

    /**
     * 排序缓存类别
     */
    public void sortFirstLevelCategories() {
        apkCategory.sortSize();
        firstLevelCache.sortSize();
        firstLevelSysCache.sortSize();
        bigFileCategory.sortSize();
        deepCache.sortSize();
    }

    /**
     * Unlike the first-level variant, an item already present is ignored and the summary is not
     * updated.
     */
    public void addSecondLevelTrashInfo(SdkTrashInfo trashInfo) {
        SdkTrashClearCategory category = getCategory(trashInfo.mType, 2);
        if (category != null) {
            boolean contains = category.containTrashInfo(trashInfo);
            if (!contains) {
                category.addSubLevelInfo(trashInfo);
                secondLevelSummary.add(trashInfo);
            }
        } else {
            secondLevelSummary.add(trashInfo);
        }
    }

    /**
     * 排序二层缓存类别
     */
    public void sortSecondLevelCategories() {
        secondLevelSysCache.sortSize();
        secondLevelCache.sortSize();
    }

    /**
     * Deletion is queued first, and the bookkeeping runs at once on the calling thread without
     * waiting for it. For each level where the item is removed, the totals drop, and the selected
     * totals drop too if the item was selected. For items with mFromSDK 32, both branches add the
     * size to the first-level summary's sdkSize.
     */
    public void deleteTrashInfo(Context context, int clearMode, SdkTrashInfo trashInfo, int from) {
        TaskExecutor.executeDeprecated(() -> deleteTrashInfoFiles(context, trashInfo, clearMode, from));
        // Captured once so both levels use the same selection state.
        boolean selected = trashInfo.mSelected;

        SdkTrashClearCategory category = getCategory(trashInfo.mType, 1);
        if (category != null) {
            boolean removeResult = category.removeTrashInfo(trashInfo);
            if (removeResult) {
                firstLevelSummary.totalSize -= trashInfo.mSize;

                if (trashInfo.mFromSDK == 32) {
                    firstLevelSummary.sdkSize += trashInfo.mSize;
                }

                firstLevelSummary.totalCount -= 1;

                if (selected) {
                    firstLevelSummary.selectedSize -= trashInfo.mSize;
                    firstLevelSummary.selectedCount -= 1;
                }
            }
        }

        category = getCategory(trashInfo.mType, 2);
        if (category != null) {
            boolean removeResult = category.removeTrashInfo(trashInfo);
            if (removeResult) {
                secondLevelSummary.totalSize -= trashInfo.mSize;

                if (trashInfo.mFromSDK == 32) {
                    firstLevelSummary.sdkSize += trashInfo.mSize;
                }

                secondLevelSummary.totalCount -= 1;

                if (selected) {
                    secondLevelSummary.selectedSize -= trashInfo.mSize;
                    secondLevelSummary.selectedCount -= 1;
                }
            }
        }
    }

    /**
     * Categories are fixed first, type-32 cache clearing is queued next, and the callback is built
     * with the category count. Then each category is cleaned in turn, each blocking up to five
     * seconds. needClearCache is false because the cache clearing is already queued.
     */
    public void cleanUp(Context context, int clearMode, int from) {
        PhoneManagerLog.info(TAG, "cleanUp clearMode= " + clearMode);
        CopyOnWriteArrayList<SdkTrashClearCategory> categories = getCategoriesByMode(clearMode);
        cleanUpAllSysCache(context, categories);
        int categoryCount = categories.size();
        CleanCallback callback = createCleanCallback(clearMode, categoryCount);
        for (SdkTrashClearCategory category : categories) {
            cleanUpCategory(context, category, clearMode, from, false, callback);
        }
    }

    /**
     * 分批在后台清理所给分类中的应用系统缓存
     */
    public void cleanUpAllSysCache(Context context, CopyOnWriteArrayList<SdkTrashClearCategory> categories) {
        // Only type-4 categories are searched, and the result of getTrashInfoByType(32) is
        // filtered again to items whose mType is 32.
        ArrayList<SdkTrashInfo> trashInfoList = new ArrayList<>();
        for (SdkTrashClearCategory category : categories) {
            if (category.mType == 4) {
                ArrayList<SdkTrashInfo> trashInfoByType = category.getTrashInfoByType(32);
                for (SdkTrashInfo trashInfo : trashInfoByType) {
                    if (trashInfo.mType == 32) {
                        trashInfoList.add(trashInfo);
                    }
                }
            }
        }
        PhoneManagerLog.info(TAG, "cleanUpAllSysCache trashInfoList.size=" + trashInfoList.size());
        // Kotlin's chunked leaves a shorter last chunk; no chunks are produced for an empty list.
        List<List<SdkTrashInfo>> lists = CollectionsKt.chunked(trashInfoList, TASK_COUNT);
        lists.forEach(trashInfos -> clearSysCacheInBackground(context, trashInfos));
    }

    /**
     * The view level is passed on as the clear mode. needClearCache is true so type-32 items clear
     * their app cache inline, and no callback is used, so no combined clear record is written.
     */
    public void cleanCategoryByType(Context context, int category, int appCacheMode, int from) {
        SdkTrashClearCategory clearCategory = getCategory(category, appCacheMode);
        if (clearCategory != null) {
            cleanCategory(context, clearCategory, appCacheMode, from, true);
        }
    }

    public void cleanCategory(Context context, SdkTrashClearCategory category, int appCacheMode, int from, boolean needClearCache) {
        cleanUpCategory(context, category, appCacheMode, from, needClearCache, null);
    }

    /**
     * Called once per cleanUpCategory call with the bytes freed. The call may come from a
     * background task or from the calling thread.
     */
    interface CleanCallback {
        void onCleaned(SdkTrashClearCategory category, long cleanedSize);
    }
}
