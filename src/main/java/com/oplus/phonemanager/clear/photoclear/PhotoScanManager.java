/*
 * Runs a photo-cleanup scan from two sources and merges their per-category results into
 * PhotoCategoryManager: a gallery pass through PhotoScanHelper, and a PhotoScanEngine pass that
 * starts only when FeatureOption.isChinaRegion() is true. One shared instance holds the flags
 * mIsGalleryFinished and mIsSdkFinished. Each source's callback sets its own flag, and
 * notifyScanFinish reports type 3 once both are set, or type 2 after a gallery-only pass. Before
 * scanning, rows cached in the clear database can fill the categories; rows whose files are gone
 * are dropped and may be removed from the store. Listeners added after getInstance get finish and
 * category events, and unregistering the last scan listener tears the instance down.
 */
package com.oplus.phonemanager.clear.photoclear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.avast.android.sdk.antivirus.partner.obfuscated.FileItem;
import com.avast.android.sdk.antivirus.partner.obfuscated.BitmapInfoDaoAdapter;
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.SimilarCacheInfoDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoCategoryManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoScanListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoCategoryListener;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileOperations;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter;
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor;
import com.oplus.phonemanager.clear.photoclear.scanner.PhotoScanHelper;
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo;
import com.oplus.phonemanager.common.entity.PhotoGroupInfo;
import com.oplus.phonemanager.common.entity.PhotoItemInfo;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.library.cleanphotosdk_op.PhotoScanEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.collections.CollectionsKt;

/**
 * Singleton whose callbacks mostly read state through sInstance rather than this, so once
 * destroyScanner clears it they log or return without doing anything.
 */
public class PhotoScanManager {
    private static final String TAG = "PhotoScanManager";

    /**
     * Holds only the application context set by getInstance. destroyScanner sets it to null, and
     * the next getInstance builds a fresh instance with default flags.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static PhotoScanManager sInstance;
    /**
     * Categories summed by getTotalCount and getTotalSize; any of them missing from
     * PhotoCategoryManager adds nothing to the sums.
     */
    public static final int[] CATEGORY_IDS = {5, 4, 14, 15, 1, 2};

    private Context mContext;
    private CopyOnWriteArraySet<ScanListener> mScanListeners;
    private CopyOnWriteArraySet<CategoryListener> mCategoryListeners;
    private PhotoScanHelper mScanHelper;
    private PhotoScanEngine mScanEngine;
    /**
     * Set when the gallery pass or the cache shortcut in scanGallery completes; together with
     * mIsSdkFinished it gates the type 3 notification.
     */
    private boolean mIsGalleryFinished;
    /**
     * Used by scanAll through getDataFromCache; when invoked it marks the SDK side done and
     * notifies type 3 only if the gallery side has already finished.
     */
    private final PhotoScanListener mScanAllCacheListener = (scanData, listener) -> {
        onScanAllFinished(scanData, listener);
    };
    /**
     * Used by reloadFromCache; when invoked it always notifies type 2 with a UI update, whatever
     * the finish flags say.
     */
    private final PhotoScanListener mGalleryCacheListener = (scanData, listener) -> {
        onGalleryCacheLoaded(scanData, listener);
    };
    /**
     * Starts true so the first scanAll is not rejected as already running; scanAll sets it false
     * and the SDK or cache callbacks set it back.
     */
    private boolean mIsSdkFinished = true;
    /**
     * Records a final SDK batch that arrived before the gallery finished, so onGalleryScanFinished
     * can pass finalFinish on once and then clear it.
     */
    private boolean mPendingFinalFinish = false;
    /**
     * True when in the China region and the stored last scan time is under a day old; then
     * scanGallery skips scanning and scanAll starts no fresh SDK scan.
     */
    private boolean mIsUseCache = false;
    /**
     * Base for the elapsed time in notifyScanFinish; only runs lasting over 5000 ms store
     * last_photo_scan_time.
     */
    private long mScanStartTime = 0L;
    private boolean mFromUserClick = false;
    /**
     * While true, gallery results and the first SDK batch go only to the secondary categories and
     * listeners are not told, so the primary data stays as it was.
     */
    private boolean mInDetailList = false;
    /**
     * Lets exactly one SDK batch update the UI when the scan has no expiry window and no cache is
     * in use.
     */
    private boolean mFirstSdkResult = true;

    private PhotoScanManager() {
    }

    /**
     * Gallery callback from scanGallery. Every category goes to the secondary map, and to the
     * primary map too unless a detail list is open.
     */
    private void onGalleryScanFinished(boolean hasCache, boolean isScanAll, SparseArray<PhotoCategoryInfo> sparseArray, PhotoCategoryListener photoCategoryListener) {
        PhotoScanManager photoScanManager = sInstance;
        if (photoScanManager == null) {
            PhoneManagerLog.error(TAG, "scanGallery() Instance get null");
            return;
        }
        boolean updateUi = !photoScanManager.mInDetailList;
        if (sparseArray != null) {
            int size = sparseArray.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int keyAt = sparseArray.keyAt(i);
                    PhotoCategoryInfo valueAt = sparseArray.get(keyAt);
                    PhotoCategoryManager.getInstance().putSecondaryCategory(keyAt, valueAt);
                    if (updateUi) {
                        PhotoCategoryManager.getInstance().putPrimaryCategory(keyAt, valueAt);
                    }
                }
            }
        }
        // With a cache loaded, the callback is set instead by onScanAllFinished through the
        // listener given to getDataFromCache.
        if (!hasCache) {
            PhotoCategoryManager.getInstance().setCallback(photoCategoryListener);
        }
        sInstance.mIsGalleryFinished = true;
        // A full scan waits for the SDK side; a gallery-only scan notifies at once as type 2.
        boolean shouldNotify = isScanAll ? sInstance.mIsSdkFinished : true;
        PhoneManagerLog.info(TAG, "mIsGalleryFinished, mIsSdkFinished=" + sInstance.mIsSdkFinished + ", isScanAll=" + isScanAll + ", scanData size =" + (sparseArray == null ? 0 : sparseArray.size()));
        if (shouldNotify) {
            // Clearing right after use keeps a stored final finish from being sent twice.
            notifyScanFinish(isScanAll ? 3 : 2, updateUi, sInstance.mPendingFinalFinish);
            sInstance.mPendingFinalFinish = false;
        }
    }

    /**
     * SDK batch callback. startTimeMillis is when scanSdk began and j is its expiry window (45000
     * ms on a first start, 0 otherwise). A batch may be partial, in which case finalFinish is
     * false.
     */
    private void onSdkScanFinished(final long startTimeMillis, final long j, SparseArray<PhotoCategoryInfo> scanData, boolean finalFinish) {
        int size = scanData.size();
        long jCurrentTimeMillis = System.currentTimeMillis() - startTimeMillis;
        PhotoScanManager photoScanManager = sInstance;
        boolean sdkFinished = photoScanManager != null && photoScanManager.mIsSdkFinished;
        boolean updateUi = false;
        // With j=45000 and the SDK not yet done, a batch at 50000 ms elapsed, or any final batch,
        // updates the UI; a non-final batch at 20000 ms fills only the secondary categories.
        if (j > 0 && !sdkFinished && (jCurrentTimeMillis > j || finalFinish)) {
            updateUi = true;
        }
        if (photoScanManager == null) {
            PhoneManagerLog.error(TAG, "onScanFinish() Instance get null");
            return;
        }
        // For j=0 the branch above never applies, so only the first batch of a non-cache run can
        // update the UI, and only outside a detail list.
        if (j == 0 && !photoScanManager.mIsUseCache && photoScanManager.mFirstSdkResult) {
            updateUi = !photoScanManager.mInDetailList;
            photoScanManager.mFirstSdkResult = false;
        }
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int iKeyAt = scanData.keyAt(i);
                PhotoCategoryInfo photoCategoryInfoValueAt = scanData.get(iKeyAt);
                if (updateUi) {
                    PhotoCategoryManager.getInstance().putPrimaryCategory(iKeyAt, photoCategoryInfoValueAt);
                }
                PhotoCategoryManager.getInstance().putSecondaryCategory(iKeyAt, photoCategoryInfoValueAt);
            }
        }
        // With j=0, any elapsed time above 0 ms, say 1200 ms, marks the SDK finished on its first
        // batch; with j=45000 this waits for expiry or a final batch.
        if (jCurrentTimeMillis > j || finalFinish) {
            sInstance.mIsSdkFinished = true;
        }
        PhoneManagerLog.info(TAG, "scanSdk() scanFinish in time:" + jCurrentTimeMillis + ", mIsGalleryFinished=" + this.mIsGalleryFinished);
        // If the gallery is done, the full result is announced now; otherwise a final batch is
        // kept for onGalleryScanFinished to announce.
        if (sInstance.mIsGalleryFinished) {
            notifyScanFinish(3, updateUi, finalFinish);
        } else if (finalFinish) {
            sInstance.mPendingFinalFinish = true;
        }
    }

    /**
     * Without scan listeners this returns early, so deduplication, caching and reporting are
     * skipped as well.
     */
    private void notifyScanFinish(int scanType, boolean updateUi, boolean finalFinish) {
        PhoneManagerLog.info(TAG, "notifyScanFinish scanType: " + scanType + ", updateUI: " + updateUi + ", finalFinish: " + finalFinish);
        PhotoScanManager photoScanManager = sInstance;
        if (photoScanManager == null) {
            return;
        }
        CopyOnWriteArraySet<ScanListener> copyOnWriteArraySet = photoScanManager.mScanListeners;
        if (copyOnWriteArraySet == null || copyOnWriteArraySet.isEmpty()) {
            return;
        }
        // Runs before the count report so duplicate groups already listed as blur are not counted
        // twice.
        deduplicateBlurFromRepeat();
        if (scanType == 3) {
            long now = System.currentTimeMillis();
            long elapsed = now - this.mScanStartTime;
            PhoneManagerLog.debug(TAG, "notifyScanFinish() scan cost time: " + elapsed);
            if (FeatureOption.isChinaRegion()) {
                PhoneManagerLog.debug(TAG, "notifyScanFinish() add to cache");
                // Only a final, non-cache run longer than 5000 ms stores its time, and that time
                // lets the next scanAll within 86400000 ms use the cache.
                if (finalFinish && !this.mIsUseCache && elapsed > 5000) {
                    PhoneManagerLog.debug(TAG, "notifyScanFinish() add to final cache");
                    SharedPreferencesUtil.put(this.mContext, "last_photo_scan_time", now);
                }
                // Runs on every China-region type 3 notification, partial batches included, with
                // updateUi passed through.
                getScanHelper().photoInfoAddToCache(updateUi);
            }
            reportPhotoCount();
        }
        PhotoScanManager photoScanManager2 = sInstance;
        if (photoScanManager2 == null) {
            return;
        }
        CopyOnWriteArraySet<ScanListener> copyOnWriteArraySet2 = photoScanManager2.mScanListeners;
        if (copyOnWriteArraySet2 == null || copyOnWriteArraySet2.isEmpty()) {
            return;
        }
        // Listeners hear nothing when updateUi is false, even though deduplication, caching and
        // reporting above still ran.
        for (ScanListener next : sInstance.mScanListeners) {
            if (updateUi && next != null) {
                next.onScanFinished(scanType);
            }
        }
        // The engine's own listener is triggered only for updates the UI should see.
        if (updateUi) {
            PhotoScanEngine photoScanEngine = this.mScanEngine;
            if (photoScanEngine != null) {
                photoScanEngine.triggerManagerListener();
            }
        }
    }

    /**
     * The input holds cached rows of one category. They are split into groups by b(). Files no
     * longer on disk are skipped, and their paths are collected in missingPaths for the caller to
     * delete.
     */
    private void buildCategoriesFromCache(ArrayList<FileItem> cachedItems, ArrayList<String> missingPaths) {
        // Rows are first bucketed by group id, so each bucket becomes one PhotoGroupInfo.
        HashMap<Integer, ArrayList<FileItem>> hashMap = new HashMap<>();
        ArrayList<PhotoGroupInfo> groups = new ArrayList<>();
        PhotoCategoryInfo photoCategoryInfo = new PhotoCategoryInfo();
        for (FileItem next : cachedItems) {
            Integer groupId = next.getGroupId();
            hashMap.computeIfAbsent(groupId, key -> new ArrayList<>());
            hashMap.get(groupId).add(next);
        }
        int itemCount = 0;
        for (ArrayList<FileItem> groupItems : hashMap.values()) {
            PhotoGroupInfo photoGroupInfo = new PhotoGroupInfo();
            photoGroupInfo.mItemList = Collections.synchronizedList(new ArrayList<>());
            // Tracks the newest item time, which becomes the group's time used for sorting in
            // getDataFromCache.
            long newestTime = 0L;
            photoGroupInfo.mTotalSize = 0L;
            for (FileItem fileItem : groupItems) {
                PhotoItemInfo photoItemInfo = new PhotoItemInfo();
                if (!new File(fileItem.getPath()).exists()) {
                    missingPaths.add(fileItem.getPath());
                    continue;
                }
                photoItemInfo.mFileSize = fileItem.getSize();
                photoItemInfo.mImagePath = fileItem.getPath();
                photoItemInfo.mCategoryId = fileItem.getCategoryId();
                photoItemInfo.mTime = fileItem.getTime();
                photoItemInfo.mIdGroup = fileItem.getGroupId();
                if (photoItemInfo.mTime > newestTime) {
                    newestTime = photoItemInfo.mTime;
                }
                photoGroupInfo.mTotalSize += photoItemInfo.mFileSize;
                int categoryId = photoItemInfo.mCategoryId;
                // Categories 10-13 and 2001-2006 are grouped under category 4
                if ((categoryId >= 10 && categoryId <= 13) || (categoryId >= 2001 && categoryId <= 2006)) {
                    // Assigned per kept item, so the last existing file in the bucket decides the
                    // group's category.
                    photoGroupInfo.mCategoryId = 4;
                } else {
                    photoGroupInfo.mCategoryId = categoryId;
                }
                photoGroupInfo.mItemList.add(photoItemInfo);
            }
            if (photoGroupInfo.mItemList.size() != 0) {
                int groupCategoryId = photoGroupInfo.mCategoryId;
                // Groups in categories 14, 1 and 15 need at least two surviving files. For
                // example, with 3 rows of which 2 files are missing, 1 item is left and the group
                // is dropped, while the 2 missing paths stay recorded.
                if (groupCategoryId == 14 || groupCategoryId == 1 || groupCategoryId == 15) {
                    if (photoGroupInfo.mItemList.size() <= 1) {
                        continue;
                    }
                    // The first item is marked best by default, as position 0.
                    photoGroupInfo.mItemList.get(0).mIsBest = true;
                    photoGroupInfo.mBestId = 0;
                }
                photoGroupInfo.mTime = newestTime;
                photoGroupInfo.mIdGroup = photoGroupInfo.mItemList.get(0).mIdGroup;
                itemCount += photoGroupInfo.mItemList.size();
                groups.add(photoGroupInfo);
                // Taken from the last group kept; the input is one category, but ids 10-13 and
                // 2001-2006 arrive here already mapped to 4.
                photoCategoryInfo.mCategoryId = photoGroupInfo.mCategoryId;
            }
        }
        // With nothing kept, no category is stored, but missing paths found above still reach the
        // caller.
        if (itemCount == 0) {
            PhoneManagerLog.debug(TAG, "readCacheFromCacheInfo() zero count");
            return;
        }
        photoCategoryInfo.mCount = itemCount;
        photoCategoryInfo.mGroupList = Collections.synchronizedList(groups);
        // getDataFromCache calls this once per raw category id, so categories 10-13 each produce a
        // category 4. The first is stored, and later ones are merged into it instead of replacing
        // it.
        if (photoCategoryInfo.mCategoryId == 4 && mergeScreenshotCategory(photoCategoryInfo)) {
            return;
        }
        PhotoCategoryManager.getInstance().putPrimaryCategory(photoCategoryInfo.mCategoryId, photoCategoryInfo);
        PhoneManagerLog.debug(TAG, "readCacheFromCacheInfo() add category:" + photoCategoryInfo.mCategoryId + ", size: " + photoCategoryInfo.mCount);
    }

    /**
     * Builds a new engine on each call and keeps it in mScanEngine, so destroyScanner can cancel
     * it and notifyScanFinish can trigger its listener.
     */
    private void scanSdk(long expiredTime) {
        final long jCurrentTimeMillis = System.currentTimeMillis();
        PhotoScanEngine photoScanEngineBuild = new PhotoScanEngine.Builder().build(new BitmapInfoDaoAdapter(), new SimilarCacheInfoDaoImpl(), false);
        this.mScanEngine = photoScanEngineBuild;
        if (photoScanEngineBuild == null) {
            PhoneManagerLog.warn(TAG, "scanSdk() get null ScanEngine");
            return;
        }
        // The callback can fire several times, with isFinish marking the last batch. Each call
        // carries this scan's start time and expiry window.
        photoScanEngineBuild.scanSDKPhoto((sparseArray, isFinish) -> {
            onSdkScanFinished(jCurrentTimeMillis, expiredTime, sparseArray, isFinish);
        }, 300000L);
    }

    /**
     * Sends the counts of categories 2, 14 and 15 as blur_photo, similar_photo and
     * duplicate_photo; a category that is missing is left out of the map.
     */
    private void reportPhotoCount() {
        HashMap<String, String> map = new HashMap<>();
        PhotoCategoryInfo blurCategory = PhotoCategoryManager.getInstance().getCategory(2);
        if (blurCategory != null) {
            map.put("blur_photo", Integer.toString(blurCategory.mCount));
        }
        PhotoCategoryInfo similarCategory = PhotoCategoryManager.getInstance().getCategory(14);
        if (similarCategory != null) {
            map.put("similar_photo", Integer.toString(similarCategory.mCount));
        }
        PhotoCategoryInfo duplicateCategory = PhotoCategoryManager.getInstance().getCategory(15);
        if (duplicateCategory != null) {
            map.put("duplicate_photo", Integer.toString(duplicateCategory.mCount));
        }
        StatisticsReporter.reportCustomEvent(this.mContext, "20092", "classify_num_id", map);
    }

    /**
     * Merges incoming groups into the primary category 4. Returns true only if at least one group
     * was appended or joined, which needs an existing category 4 with groups and a non-empty
     * incoming list.
     */
    private boolean mergeScreenshotCategory(PhotoCategoryInfo incoming) {
        PhotoCategoryInfo screenshotCategory = PhotoCategoryManager.getInstance().getPrimaryCategories().get(4);
        List<PhotoGroupInfo> mergedGroups = Collections.synchronizedList(new ArrayList<>());
        if (screenshotCategory != null) {
            List<PhotoGroupInfo> list = screenshotCategory.mGroupList;
            // Works on a copy, which is assigned back to the category at the end.
            mergedGroups = new CopyOnWriteArrayList<>(Objects.requireNonNullElseGet(list, ArrayList::new));
        }
        boolean merged = false;
        if (screenshotCategory != null && !mergedGroups.isEmpty() && !incoming.mGroupList.isEmpty()) {
            HashMap<Integer, PhotoGroupInfo> map = new HashMap<>();
            for (PhotoGroupInfo photoGroupInfo : mergedGroups) {
                map.put(photoGroupInfo.mIdGroup, photoGroupInfo);
            }
            for (PhotoGroupInfo incomingGroup : new ArrayList<>(incoming.mGroupList)) {
                // A group with the same id is joined: items appended, count and size added, and
                // the newer time kept.
                if (map.containsKey(incomingGroup.mIdGroup)) {
                    PhotoGroupInfo matchedGroup = map.get(incomingGroup.mIdGroup);
                    // A skipped group does not set merged, so if every group is skipped the caller
                    // stores the incoming category itself.
                    if (matchedGroup == null || matchedGroup.mItemList == null || incomingGroup.mItemList == null) {
                        continue;
                    }
                    matchedGroup.mItemList.addAll(incomingGroup.mItemList);
                    screenshotCategory.mCount += incomingGroup.mItemList.size();
                    matchedGroup.mTotalSize += incomingGroup.mTotalSize;
                    long j = incomingGroup.mTime;
                    if (j > matchedGroup.mTime) {
                        matchedGroup.mTime = j;
                    }
                    PhoneManagerLog.debug(TAG, "checkIfAddScreenShoot() add category:" + incoming.mCategoryId + ", size: " + incoming.mCount);
                } else {
                    // A group with an unseen id is appended whole, and its item count is added to
                    // the category.
                    screenshotCategory.mCount += incomingGroup.mItemList.size();
                    mergedGroups.add(incomingGroup);
                }
                merged = true;
            }
        }
        // The copy replaces the group list even when nothing was merged.
        if (screenshotCategory != null) {
            screenshotCategory.mGroupList = mergedGroups;
        }
        return merged;
    }

    /**
     * Removes from category 15 every group whose first item's path also appears in the first group
     * of category 2, and lowers the category 15 count by the removed item counts.
     */
    private void deduplicateBlurFromRepeat() {
        PhotoCategoryInfo blurCategory = PhotoCategoryManager.getInstance().getCategory(2);
        PhotoCategoryInfo duplicateCategory = PhotoCategoryManager.getInstance().getCategory(15);
        if (blurCategory == null || duplicateCategory == null || blurCategory.mCount <= 0 || duplicateCategory.mCount <= 0) {
            return;
        }
        HashMap<String, Integer> map = new HashMap<>();
        List<PhotoGroupInfo> duplicateGroups = duplicateCategory.mGroupList;
        List<PhotoGroupInfo> blurGroups = blurCategory.mGroupList;
        if (duplicateGroups == null || duplicateGroups.isEmpty() || blurGroups == null || blurGroups.isEmpty()) {
            return;
        }
        // Maps each duplicate group's first path to its index; if any group is null or empty, the
        // whole pass stops without removing anything.
        for (int i = 0; i < duplicateGroups.size(); i++) {
            List<PhotoItemInfo> groupItems = duplicateGroups.get(i).mItemList;
            if (groupItems != null && !groupItems.isEmpty()) {
                map.put(groupItems.get(0).mImagePath, Integer.valueOf(i));
            } else {
                return;
            }
        }
        // Only the first blur group is checked against the map.
        List<PhotoItemInfo> blurItems = blurGroups.get(0).mItemList;
        if (blurItems != null && !blurItems.isEmpty()) {
            ArrayList<Integer> removeIndexes = new ArrayList<>();
            for (PhotoItemInfo next : blurItems) {
                if (map.containsKey(next.mImagePath)) {
                    Integer num = map.get(next.mImagePath);
                    Objects.requireNonNull(num);
                    removeIndexes.add(num);
                }
            }
            // Remove from the end so earlier indices stay valid
            Collections.sort(removeIndexes);
            // For example, indexes [3, 1] sort to [1, 3] and are removed as 3 and then 1.
            for (Integer index : CollectionsKt.reversed(removeIndexes)) {
                int groupIndex = index;
                // An index past the end is logged and skipped rather than removed.
                if (groupIndex >= duplicateGroups.size()) {
                    PhoneManagerLog.warn(TAG, "deduplicateBlurFromRepeat invalid index " + groupIndex + " with size " + duplicateGroups.size());
                } else {
                    int removedCount = duplicateGroups.get(groupIndex).mItemList.size();
                    duplicateGroups.remove(groupIndex);
                    duplicateCategory.mCount -= removedCount;
                }
            }
        }
    }

    /**
     * Clears the categories even when there is no instance, then cancels the engine and helper,
     * drops the context and listeners, and clears sInstance so the next getInstance starts fresh.
     */
    private void destroyScanner() {
        this.mIsSdkFinished = true;
        PhotoCategoryManager.getInstance().clear();
        if (sInstance == null) {
            PhoneManagerLog.debug(TAG, "destroyScanner, sInstance = null");
            return;
        }
        PhotoScanEngine photoScanEngine = sInstance.mScanEngine;
        if (photoScanEngine != null) {
            photoScanEngine.cancelScan();
        }
        if (sInstance.mContext != null) {
            sInstance.mContext = null;
        }
        PhotoScanHelper photoScanHelper = sInstance.mScanHelper;
        if (photoScanHelper != null) {
            photoScanHelper.cancel();
        }
        CopyOnWriteArraySet<ScanListener> copyOnWriteArraySet = sInstance.mScanListeners;
        if (copyOnWriteArraySet != null) {
            for (ScanListener listener : copyOnWriteArraySet) {
            }
            sInstance.mScanListeners.clear();
        }
        CopyOnWriteArraySet<CategoryListener> copyOnWriteArraySet2 = sInstance.mCategoryListeners;
        if (copyOnWriteArraySet2 != null) {
            copyOnWriteArraySet2.clear();
        }
        sInstance = null;
        PhoneManagerLog.debug(TAG, "destroy");
    }

    /**
     * Fills primary categories from the database rows, then always starts the gallery scan with
     * the given listener. Without a store it goes straight to the gallery scan.
     */
    private void getDataFromCache(Boolean deleteCache, PhotoScanListener photoScanListener) {
        PhoneManagerLog.debug(TAG, "getDataFromCache() deleteCache=" + deleteCache);
        FileOperations fileOperations = ClearDatabaseAccessor.INSTANCE.getFileOperations();
        if (fileOperations == null) {
            getScanHelper().scanGalleryPhoto(photoScanListener);
            return;
        }
        List<FileItem> cachedItems = fileOperations.getItems();
        HashMap<Integer, ArrayList<FileItem>> map = new HashMap<>();
        ArrayList<String> missingPaths = new ArrayList<>();
        for (FileItem fileItem : cachedItems) {
            Integer categoryId = fileItem.getCategoryId();
            map.computeIfAbsent(categoryId, key -> new ArrayList<>());
            map.get(categoryId).add(fileItem);
        }
        // Each raw category id is built separately; see buildCategoriesFromCache for how ids 10-13
        // fold into 4.
        for (ArrayList<FileItem> group : map.values()) {
            buildCategoriesFromCache(group, missingPaths);
        }
        // Category 4 gathers groups from several raw ids in map order, so its groups are re-sorted
        // newest first.
        PhotoCategoryInfo photoCategoryInfo = PhotoCategoryManager.getInstance().getPrimaryCategories().get(4);
        if (photoCategoryInfo != null && photoCategoryInfo.mGroupList != null && !photoCategoryInfo.mGroupList.isEmpty()) {
            ArrayList<PhotoGroupInfo> sortKeys = new ArrayList<>();
            List<PhotoGroupInfo> sortedGroups = Collections.synchronizedList(new ArrayList<>());
            int i = 0;
            // Sort groups by time, newest first, using their position as a temporary id
            for (PhotoGroupInfo photoGroupInfo : photoCategoryInfo.mGroupList) {
                PhotoGroupInfo sortKey = new PhotoGroupInfo();
                sortKey.mIdGroup = i;
                sortKey.mTime = photoGroupInfo.mTime;
                sortKeys.add(sortKey);
                i++;
            }
            sortKeys.sort((info, info2) -> compareByTimeDesc(info, info2));
            for (PhotoGroupInfo sorted : sortKeys) {
                int groupIndex = sorted.mIdGroup;
                // Indexes come from the list being reordered, so this bound only guards against it
                // shrinking in between.
                if (groupIndex < photoCategoryInfo.mGroupList.size()) {
                    sortedGroups.add(photoCategoryInfo.mGroupList.get(groupIndex));
                }
            }
            photoCategoryInfo.mGroupList = sortedGroups;
        }
        // scanAll passes true and removes rows for missing files; reloadFromCache passes false and
        // leaves them.
        if (deleteCache.booleanValue()) {
            fileOperations.removeFiles(missingPaths);
        }
        getScanHelper().scanGalleryPhoto(photoScanListener);
    }

    /**
     * Requires a non-null context and stores its application context on every call. Listeners can
     * be added only after this, since the add methods return while sInstance is null.
     */
    public static PhotoScanManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PhotoScanManager();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    private PhotoScanHelper getScanHelper() {
        if (this.mScanHelper == null) {
            this.mScanHelper = new PhotoScanHelper();
        }
        return this.mScanHelper;
    }

    /**
     * Descending order: for times 100 and 200, the group with 200 sorts first.
     */
    private static int compareByTimeDesc(PhotoGroupInfo info, PhotoGroupInfo info2) {
        return Long.compare(info2.mTime, info.mTime);
    }

    /**
     * Cache listener for scanAll: sets the category callback, marks the SDK side done and
     * announces type 3 with a UI update if the gallery side has finished.
     */
    private void onScanAllFinished(SparseArray<PhotoCategoryInfo> sparseArray, PhotoCategoryListener photoCategoryListener) {
        PhotoCategoryManager.getInstance().setCallback(photoCategoryListener);
        PhotoScanManager photoScanManager = sInstance;
        if (photoScanManager == null) {
            PhoneManagerLog.error(TAG, "scanAll() Instance get null");
            return;
        }
        photoScanManager.mIsSdkFinished = true;
        if (photoScanManager.mIsGalleryFinished) {
            notifyScanFinish(3, true, false);
        }
    }

    /**
     * Cache listener for reloadFromCache: announces a gallery-only result straight away.
     */
    private void onGalleryCacheLoaded(SparseArray<PhotoCategoryInfo> sparseArray, PhotoCategoryListener photoCategoryListener) {
        PhotoCategoryManager.getInstance().setCallback(photoCategoryListener);
        notifyScanFinish(2, true, false);
    }

    /**
     * Does nothing until a category listener has been added.
     */
    public void notifyCategoryListeners(PhotoCategoryInfo photoCategoryInfo) {
        PhotoScanManager photoScanManager = sInstance;
        if (photoScanManager != null && photoScanManager.mCategoryListeners != null && !photoScanManager.mCategoryListeners.isEmpty()) {
            for (CategoryListener listener : sInstance.mCategoryListeners) {
                listener.onCategoryChanged(photoCategoryInfo);
            }
        }
    }

    /**
     * Starts routing new results away from the primary categories; see mInDetailList.
     */
    public void onDetailListEntered() {
        this.mInDetailList = true;
    }

    public void onDetailListExited() {
        this.mInDetailList = false;
        PhoneManagerLog.debug(TAG, "notifyOutDetailListActivity: false");
    }

    /**
     * Sends type 3 straight to listeners, skipping the deduplication, caching and reporting that
     * notifyScanFinish does.
     */
    public void notifyScanFinishedIfReady() {
        if (this.mIsGalleryFinished && this.mIsSdkFinished && sInstance.mScanListeners != null && !sInstance.mScanListeners.isEmpty()) {
            for (ScanListener listener : sInstance.mScanListeners) {
                listener.onScanFinished(3);
            }
        }
    }

    public void removeScanListener(ScanListener listener) {
        CopyOnWriteArraySet<ScanListener> copyOnWriteArraySet;
        PhotoScanManager photoScanManager = sInstance;
        if (photoScanManager == null || (copyOnWriteArraySet = photoScanManager.mScanListeners) == null) {
            return;
        }
        copyOnWriteArraySet.remove(listener);
    }

    public void removeCategoryListener(CategoryListener listener) {
        CopyOnWriteArraySet<CategoryListener> copyOnWriteArraySet;
        PhotoScanManager photoScanManager = sInstance;
        if (photoScanManager == null || (copyOnWriteArraySet = photoScanManager.mCategoryListeners) == null) {
            return;
        }
        copyOnWriteArraySet.remove(listener);
    }

    /**
     * Ignored while an SDK scan is still running. Otherwise it clears all categories and picks one
     * of three paths: a first start with an empty store, a cached result under a day old, or a
     * cache load followed by a fresh SDK scan.
     */
    public void scanAll(boolean fromUserClick) {
        if (!this.mIsSdkFinished) {
            PhoneManagerLog.debug(TAG, "scanAll: is scanning, don't scan again");
            return;
        }
        this.mFromUserClick = fromUserClick;
        PhotoCategoryManager.getInstance().clear();
        this.mIsSdkFinished = false;
        long lastScanTime = SharedPreferencesUtil.getValue(this.mContext, "last_photo_scan_time", 0L).longValue();
        // Results younger than one day are taken from the cache
        this.mIsUseCache = FeatureOption.isChinaRegion() && System.currentTimeMillis() - lastScanTime < 86400000L;
        // An empty store means a first start: the SDK runs with a 45000 ms window and the gallery
        // scan runs without a cache. A missing store falls through to getDataFromCache, which then
        // only scans the gallery.
        FileOperations yb4VarG = ClearDatabaseAccessor.INSTANCE.getFileOperations();
        if (yb4VarG != null && yb4VarG.getItems().isEmpty()) {
            this.mScanStartTime = System.currentTimeMillis();
            PhoneManagerLog.info(TAG, "scanAll: first start");
            if (FeatureOption.isChinaRegion()) {
                scanSdk(45000L);
            } else {
                this.mIsSdkFinished = true;
                PhoneManagerLog.debug(TAG, "scanAll() disable Photo scan");
            }
            scanGallery(true, false);
            return;
        }
        getDataFromCache(Boolean.TRUE, this.mScanAllCacheListener);
        // A stale cache resets the stored time to 0 so only a new long final run writes it again,
        // and the SDK scan runs with no expiry window.
        if (!this.mIsUseCache) {
            if (lastScanTime > 0) {
                SharedPreferencesUtil.put(this.mContext, "last_photo_scan_time", 0L);
            }
            this.mScanStartTime = System.currentTimeMillis();
            PhoneManagerLog.info(TAG, "scanAll: start");
            if (FeatureOption.isChinaRegion()) {
                scanSdk(0L);
            } else {
                this.mIsSdkFinished = true;
                PhoneManagerLog.debug(TAG, "scanAll() disable Photo scan");
            }
        }
        // When the cache is in use, this returns at once with both sides marked finished.
        scanGallery(true, true);
    }

    /**
     * Marks the request as user-initiated and reloads without deleting rows for missing files.
     */
    public void reloadFromCache() {
        this.mFromUserClick = true;
        getDataFromCache(Boolean.FALSE, this.mGalleryCacheListener);
    }

    /**
     * With the cache in use, it marks the gallery finished, and also the SDK side for a full scan,
     * then notifies at once; otherwise the helper's result goes to onGalleryScanFinished.
     */
    public void scanGallery(boolean isScanAll, boolean hasCache) {
        PhoneManagerLog.debug(TAG, "scanGallery() use cache mIsUseCache = " + this.mIsUseCache + ";isScanAll = " + isScanAll);
        if (this.mIsUseCache) {
            PhotoScanManager photoScanManager = sInstance;
            if (photoScanManager == null) {
                PhoneManagerLog.error(TAG, "scanGallery() use cache Instance get null");
                return;
            }
            if (isScanAll) {
                photoScanManager.mIsSdkFinished = true;
            }
            photoScanManager.mIsGalleryFinished = true;
            notifyScanFinish(isScanAll ? 3 : 2, true, false);
            return;
        }
        getScanHelper().scanPhoto((arg0, arg1) -> {
            this.onGalleryScanFinished(hasCache, isScanAll, arg0, arg1);
        }, this.mFromUserClick, hasCache);
    }

    /**
     * Lets callers reset the gallery flag read by isScanFinished and by the notification gating.
     */
    public void setGalleryFinished(boolean galleryFinished) {
        this.mIsGalleryFinished = galleryFinished;
    }

    /**
     * Does nothing before getInstance; the set ignores a listener added twice.
     */
    public void addScanListener(ScanListener listener) {
        PhotoScanManager photoScanManager = sInstance;
        if (photoScanManager == null) {
            return;
        }
        if (photoScanManager.mScanListeners == null) {
            photoScanManager.mScanListeners = new CopyOnWriteArraySet<>();
        }
        sInstance.mScanListeners.add(listener);
    }

    public void addCategoryListener(CategoryListener listener) {
        PhotoScanManager photoScanManager = sInstance;
        if (photoScanManager == null) {
            return;
        }
        if (photoScanManager.mCategoryListeners == null) {
            photoScanManager.mCategoryListeners = new CopyOnWriteArraySet<>();
        }
        sInstance.mCategoryListeners.add(listener);
    }

    /**
     * Removes from every primary category the items whose files no longer exist, then deletes
     * their paths from the store.
     */
    public void checkDataFromCache() {
        PhoneManagerLog.debug(TAG, "checkDataFromCache()");
        FileOperations yb4VarG = ClearDatabaseAccessor.INSTANCE.getFileOperations();
        if (yb4VarG == null) {
            return;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < PhotoCategoryManager.getInstance().getPrimaryCategories().size(); i++) {
            PhotoCategoryManager.getInstance().getPrimaryCategories().keyAt(i);
            PhotoCategoryInfo photoCategoryInfoValueAt = (PhotoCategoryInfo) PhotoCategoryManager.getInstance().getPrimaryCategories().valueAt(i);
            ArrayList<PhotoItemInfo> arrayList2 = new ArrayList<>();
            if (photoCategoryInfoValueAt != null && photoCategoryInfoValueAt.mGroupList != null && !photoCategoryInfoValueAt.mGroupList.isEmpty()) {
                for (PhotoGroupInfo photoGroupInfo : photoCategoryInfoValueAt.mGroupList) {
                    List<PhotoItemInfo> list = photoGroupInfo.mItemList;
                    // A group with a null item list ends the check at once, and the store is left
                    // untouched.
                    if (list == null) {
                        return;
                    }
                    for (PhotoItemInfo photoItemInfo : list) {
                        if (!new File(photoItemInfo.mImagePath).exists()) {
                            arrayList.add(photoItemInfo.mImagePath);
                            arrayList2.add(photoItemInfo);
                        }
                    }
                }
                // Deletion waits until the groups have been walked, so the lists are not changed
                // while they are iterated.
                for (PhotoItemInfo photoItemInfo2 : arrayList2) {
                    photoCategoryInfoValueAt.deleteItem(photoItemInfo2);
                }
            }
        }
        yb4VarG.removeFiles(arrayList);
    }

    /**
     * Removing the last scan listener destroys the whole scanner, including its categories and any
     * running scans.
     */
    public void unregisterScanListener(ScanListener listener) {
        if (sInstance == null) {
            PhoneManagerLog.debug(TAG, "destroy, sInstance = null");
            return;
        }
        CopyOnWriteArraySet<ScanListener> copyOnWriteArraySet = sInstance.mScanListeners;
        if (copyOnWriteArraySet != null) {
            copyOnWriteArraySet.remove(listener);
        }
        if (sInstance.mScanListeners == null || sInstance.mScanListeners.isEmpty()) {
            destroyScanner();
        } else {
            PhoneManagerLog.debug(TAG, "mScanListeners is not empty, don't destroy scanner");
        }
    }

    /**
     * Sums mCount over CATEGORY_IDS; for example, 3 items in category 5 and 4 in category 15 with
     * the rest absent give 7.
     */
    public int getTotalCount() {
        int count = 0;
        int i = 0;
        while (true) {
            int[] iArr = CATEGORY_IDS;
            if (i >= iArr.length) {
                return count;
            }
            PhotoCategoryInfo photoCategoryInfo = PhotoCategoryManager.getInstance().getCategory(iArr[i]);
            if (photoCategoryInfo != null) {
                count += photoCategoryInfo.mCount;
            }
            i++;
        }
    }

    /**
     * Returns 0 when category 15 has not been built.
     */
    public int getDuplicateCount() {
        PhotoCategoryInfo photoCategoryInfo = PhotoCategoryManager.getInstance().getCategory(15);
        if (photoCategoryInfo != null) {
            return photoCategoryInfo.mCount;
        }
        return 0;
    }

    public long getDuplicateTotalSize() {
        PhotoCategoryInfo photoCategoryInfo = PhotoCategoryManager.getInstance().getCategory(15);
        if (photoCategoryInfo != null) {
            return photoCategoryInfo.getTotalSize();
        }
        return 0L;
    }

    /**
     * Sums getTotalSize over CATEGORY_IDS, counting 0 for any category that is absent.
     */
    public long getTotalSize() {
        long totalSize = 0;
        int i = 0;
        while (true) {
            int[] iArr = CATEGORY_IDS;
            if (i >= iArr.length) {
                return totalSize;
            }
            PhotoCategoryInfo photoCategoryInfo = PhotoCategoryManager.getInstance().getCategory(iArr[i]);
            if (photoCategoryInfo != null) {
                totalSize += photoCategoryInfo.getTotalSize();
            }
            i++;
        }
    }

    /**
     * True only when both the gallery and SDK sides have reported.
     */
    public boolean isScanFinished() {
        return this.mIsSdkFinished && this.mIsGalleryFinished;
    }

    /**
     * Receives 2 after a gallery-only result and 3 after a full scan.
     */
    public interface ScanListener {
        void onScanFinished(int i);
    }

    /**
     * Called by notifyCategoryListeners with the category that changed.
     */
    public interface CategoryListener {
        void onCategoryChanged(PhotoCategoryInfo photoCategoryInfo);
    }
}
