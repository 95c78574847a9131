/*
 * Collects videos into per-source categories, keeps running totals of their count and size, and
 * tells registered listeners when a scan is done. A scan clears the live maps and starts a media
 * store pass and a recent-deleted pass. It then either runs a per-app rule scan through the clear
 * engine or rebuilds app categories from stored database rows, and it may refresh those rows with
 * a background rule scan that fills a separate set of cached maps. Two volatile flags gate
 * completion: isScanIdle is raised by the recent-deleted callback, and isCacheReady by the cache
 * load or the rule scan. Once both hold, videos already claimed by app categories are pruned from
 * three fixed categories and listeners are notified, while removal calls keep category totals,
 * global totals and preference entries in step.
 */
package com.oplus.phonemanager.clear.videoclear

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEngineWrapper
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearEventStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheStateInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.FeatureToggle
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaStoreListener
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaStoreScanner
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLabels
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.VideoAppScanCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.VideoCacheInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.VideoShareData
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.category.data.SortHelper
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.videoclear.data.VideoCategory
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo
import com.oplus.phonemanager.clear.videoclear.widget.VideoAppPreference.CategoryEntry
import com.oplus.phonemanager.common.notification.withEmojiAtEnd
import com.oplus.phonemanager.common.R.drawable
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

class VideoScanManager(context: Context) {
    companion object {
        private const val TAG = "VideoScanManager"
        /**
         * Preference flag set after the first finished rule scan; while it reads false, startScan
         * always runs a full rule scan instead of loading the cache.
         */
        private const val PREF_KEY_VIDEO_APP_RULE_SCANNED = "sp_video_app_rule_scanned"
        @SuppressLint("StaticFieldLeak")
        private var sInstance: VideoScanManager? = null

        /**
         * Creates the single instance on the first call and keeps the application context rather
         * than the caller's, so the static field does not hold an activity; later calls ignore
         * their argument.
         */
        @JvmStatic
        fun getInstance(context: Context): VideoScanManager {
            if (sInstance == null) {
                sInstance = VideoScanManager(context.applicationContext)
            }
            return sInstance!!
        }

        private fun describeRemoveStart(category: VideoCategory): String {
            return "removeRepeatedVideoPaths for [" + category.mName + "] start, count=" + category.mTotalCount + ", size=" + category.mTotalSize
        }

        /**
         * The end message adds the manager's global totals and the real list length, so they can
         * be compared with the category's own count.
         */
        private fun describeRemoveEnd(
            category: VideoCategory,
            manager: VideoScanManager,
            realCount: Int
        ): String {
            return "removeRepeatedVideoPaths for [" + category.mName + "] end, count=" + category.mTotalCount + ", size=" + category.mTotalSize + ",totalCount=" + manager.totalCount + ", totalSize=" + manager.totalSize + ", realCount=" + realCount
        }

        @JvmStatic
        fun hasVideoData(qvc: VideoCategory?): Boolean {
            return qvc?.mVideoInfoList?.isNotEmpty() == true
        }

        private fun describeCacheScanCost(manager: VideoScanManager): String {
            return "scanFromCache, cost:" + (System.currentTimeMillis() - manager.scanStartTime) + "ms"
        }
    }

    private val appContext: Context = context

    /**
     * Live categories keyed by category id, filled by the media store, recent-deleted, cache and
     * foreground rule passes; every read method of this class uses this map.
     */
    private val categoryMap: HashMap<Int, VideoCategory> = HashMap()

    /**
     * Preference entries for the live categories, stored under the same ids as categoryMap.
     */
    private val preferenceMap: HashMap<Int, CategoryEntry> = HashMap()

    /**
     * Categories from a background rule scan (updateUI false), kept apart so a cache refresh does
     * not change what the live maps hold; in that case this map is what gets saved.
     */
    private val cachedCategoryMap: HashMap<Int, VideoCategory> = HashMap()

    private val cachedPreferenceMap: HashMap<Int, CategoryEntry> = HashMap()

    /**
     * Guards every access to the listener list; listeners are held weakly, so a collected one is
     * skipped rather than kept alive.
     */
    private val videoScanListenerLock: Any by lazy { Any() }
    private val videoScanListenerList: ArrayList<WeakReference<VideoScanListener>> by lazy {
        ArrayList<WeakReference<VideoScanListener>>()
    }
    /**
     * Lower-cased path to duration, recorded by the media store pass and handed to the rule scan
     * through VideoShareData; cleared when the rule scan finishes.
     */
    private val durationCache: HashMap<String, Long> by lazy { HashMap<String, Long>() }

    /**
     * Sums over the live categories; each add or removal of a video adjusts these together with
     * the category's own totals.
     */
    private var totalSize: Long = 0
    private var totalCount: Int = 0
    /**
     * Totals for the cached maps, reset before a background rule scan and overwritten from the
     * live totals when it finishes.
     */
    private var cachedSize: Long = 0
    private var cachedCount: Int = 0

    /**
     * Start of the current scan, used for cost logs and for the stored scan duration; set back to
     * 0 after listeners are notified.
     */
    private var scanStartTime: Long = 0
    /**
     * Id of the last startScan call; destroy acts only when given this id.
     */
    private var scanId: Int = 0
    private var recentDeleteScanner: DeletedVideoScanner? = null
    private var mediaStoreScanner: MediaStoreScanner? = null
    /**
     * True when app categories come from the cache; while true, the media store pass records no
     * durations.
     */
    private var isUpdatingUi: Boolean = false

    private var scanFinished: Boolean = false

    /**
     * False from the start of a scan until the recent-deleted callback runs or destroy is called;
     * new scans are refused while it is false.
     */
    @Volatile
    private var isScanIdle: Boolean = true

    /**
     * False only while a background rule scan that feeds the cached maps is running, so a second
     * one is not started on top of it.
     */
    @Volatile
    private var isRuleScanReady: Boolean = true

    /**
     * False from startScan until the cache load or the rule scan finishes, or the engine is found
     * missing; completion waits for it.
     */
    @Volatile
    private var isCacheReady: Boolean = true

    /**
     * Ignores null and any listener already present; the check compares the referent of each weak
     * reference, so entries whose listener was collected never match.
     */
    fun addVideoScanListener(listener: VideoScanListener?) {
        if (listener == null) return
        synchronized(videoScanListenerLock) {
            val canAdd = videoScanListenerList.none { it.get() == listener }
            if (canAdd) {
                videoScanListenerList.add(WeakReference<VideoScanListener>(listener))
            }
        }
    }

    /**
     * Defaults to false, so a missing preference counts as never scanned.
     */
    private fun isVideoAppRuleScanned(context: Context): Boolean {
        return SharedPreferencesUtil.getValue(
            context,
            PREF_KEY_VIDEO_APP_RULE_SCANNED,
            false
        ) as Boolean
    }

    /**
     * Lighter scan used for a notification: it resets the live state and starts the media store
     * and recent-deleted passes, but it never touches isCacheReady or the rule scan. It returns a
     * notification built from the totals as they stand when both passes return, and an empty
     * ScanOutcome when a scan is already running.
     */
    fun scanVideo(): ScanOutcome {
        if (!isScanIdle || !isCacheReady) {
            PhoneManagerLog.debug(TAG, "scanVideo: is scanning, don't scan again")
            return ScanOutcome()
        }

        PhoneManagerLog.info(TAG, "scanVideo:$scanId")

        // Reset order matters: the old recent-deleted scan is cancelled before the maps and totals
        // are cleared, so its callback cannot add to the fresh state.
        scanStartTime = System.currentTimeMillis()
        isScanIdle = false
        recentDeleteScanner?.cancel()
        scannedPaths.clear()
        categoryMap.clear()
        preferenceMap.clear()
        totalSize = 0
        totalCount = 0

        scanMediaStore()
        scanRecentDeleted(false)

        return buildNotification(appContext, totalSize, totalCount)
    }

    /**
     * The scanId is stored before the busy check, so even a refused call changes the id that
     * destroy must match.
     */
    fun startScan(scanId: Int, clearEngine: ClearEngineWrapper?, updateUI: Boolean) {
        this.scanId = scanId
        if (!isScanIdle || !isCacheReady) {
            PhoneManagerLog.debug(TAG, "scanVideo: is scanning, don't scan again")
            return
        }
        PhoneManagerLog.info(TAG, "scanVideo:$scanId")

        scanStartTime = System.currentTimeMillis()
        isScanIdle = false
        // Both flags are lowered here; the recent-deleted callback raises isScanIdle, and the
        // cache or rule branch below raises isCacheReady.
        isCacheReady = false
        recentDeleteScanner?.cancel()
        scannedPaths.clear()
        categoryMap.clear()
        preferenceMap.clear()
        totalSize = 0
        totalCount = 0

        scanMediaStore()
        scanRecentDeleted(false)

        // A first run always does a full rule scan into the live maps. With updateUI, the cache is
        // loaded, and if the cache is no longer valid and no background scan is running, a rule
        // scan refreshes the cached maps. Without updateUI, a valid cache is loaded and an invalid
        // one is replaced by a foreground rule scan.
        if (!isVideoAppRuleScanned(appContext)) {
            isUpdatingUi = false
            scanVideoAppRule(clearEngine, true)
        } else if (updateUI) {
            isUpdatingUi = true
            scanFromCache2()
            if (isRuleScanReady && !FeatureToggle.isCacheValid("type_video")) {
                isRuleScanReady = false
                cachedCategoryMap.clear()
                cachedPreferenceMap.clear()
                // Holds -1 until the background scan finishes and copies the live totals over it.
                cachedSize = -1
                cachedCount = 0
                scanVideoAppRule(clearEngine, false)
            }
        } else if (FeatureToggle.isCacheValid("type_video")) {
            isUpdatingUi = true
            scanFromCache2()
        } else {
            isUpdatingUi = false
            scanVideoAppRule(clearEngine, true)
        }
    }

    /**
     * Reuses one MediaStoreScanner; its finish callback sorts the two categories it reports by the
     * basic order and adds both to the live maps and totals.
     */
    private fun scanMediaStore() {
        PhoneManagerLog.debug(TAG, "scanMediaStore $scanId")
        if (mediaStoreScanner == null) {
            mediaStoreScanner = MediaStoreScanner()
        }
        mediaStoreScanner!!.startScan(scanId, object : MediaStoreListener {
            override fun onVideoFound(videoInfo: VideoInfo) {
                // Durations are kept only while the rule scan may read them through durationCache.
                if (!isUpdatingUi) {
                    durationCache.put(videoInfo.mPath.lowercase(Locale.ROOT), videoInfo.mDuration)
                }
            }

            override fun onScanFinished(
                scanId: Int,
                screenRecordCategory: VideoCategory,
                galleryCategory: VideoCategory
            ) {
                SortHelper.sortVideoFiles(
                    screenRecordCategory.mVideoInfoList,
                    SortHelper.SORT_ORDER_BASIC[0]
                )
                SortHelper.sortVideoFiles(
                    galleryCategory.mVideoInfoList,
                    SortHelper.SORT_ORDER_BASIC[0]
                )
                parseVideoCategory(screenRecordCategory, true)
                parseVideoCategory(galleryCategory, true)
            }
        })
    }

    /**
     * Any earlier recent-deleted scan is cancelled first, so only the newest observer updates the
     * maps.
     */
    private fun scanRecentDeleted(isReScan: Boolean) {
        PhoneManagerLog.debug(TAG, "scanRecentDeleted:$isReScan")
        if (recentDeleteScanner != null) (recentDeleteScanner!!.cancel())
        recentDeleteScanner = DeletedVideoScanner(
            scanId,
            object : DeletedVideoScanner.ScanObserver {
                override fun onScanFinished(scanId: Int, videoList: ArrayList<VideoInfo>?) {
                    // Fixed id of the recent-deleted category; checkScanComplete prunes it, and
                    // the cache save and load skip it.
                    val newCategoryId = 2147483646
                    if (videoList != null && videoList.size > 0) {
                        val category = VideoCategory()
                        category.mId = newCategoryId
                        category.mName =
                            appContext.getString(R.string.clear_scene_recent_delete_image_title)
                        SortHelper.sortVideoFiles(videoList, SortHelper.SORT_ORDER_BASIC[0])
                        category.mVideoInfoList = videoList

                        for (info in videoList) {
                            info.mParentId = category.mId

                            val file = File(info.mPath)
                            // For an existing file whose title has either of the two checked
                            // prefixes, the title becomes the file name from its first "VID"
                            // onward. For example, a file named "abc_VID_12.mp4" gets the title
                            // "VID_12.mp4", and a name without "VID" is used whole.
                            if (file.exists() && (info.mTitle != null &&
                                        (info.mTitle!!.startsWith("oppo_") || info.mTitle!!
                                            .startsWith(
                                                "Oplus_"
                                            )))
                            ) {
                                var name = file.name
                                val vidStart = name.indexOf("VID")
                                if (vidStart != -1) {
                                    name = name.substring(vidStart)
                                }

                                info.mTitle = name
                            }
                            category.mTotalSize += info.mSize
                            category.mTotalCount++
                        }

                        // Same key and summary format as parseVideoCategory, so this category's
                        // preference looks like the others.
                        val key = "key_video_app_" + category.mId
                        val summary = appContext.resources.getQuantityString(
                            R.plurals.clear_video_app_summary_v3,
                            category.mTotalCount,
                            NumberUtils.formatNumber(category.mTotalCount),
                            TrashClearUtils.formatFileSize(appContext, category.mTotalSize)
                        )
                        // On a rescan the old recent-deleted totals are taken out first, so the
                        // global totals hold the category once; for example, 3 old videos and 5
                        // new ones give a net +2 to totalCount.
                        if (isReScan) {
                            val oldCategory =
                                categoryMap[category.mId]
                            if (oldCategory != null) {
                                totalSize -= oldCategory.mTotalSize
                                totalCount -= oldCategory.mTotalCount
                            }
                        }

                        totalSize += category.mTotalSize
                        totalCount += category.mTotalCount

                        preferenceMap[category.mId] = CategoryEntry(
                            key,
                            category.mName,
                            summary,
                            category.mTotalSize,
                            category.mId
                        )

                        categoryMap[category.mId] = category

                        PhoneManagerLog.debug(
                            TAG,
                            ("scanRecentDeleted onScanFinish() count=" + category.mTotalCount + ", size=" + category.mTotalSize)
                        )
                    } else {
                        // An empty result on a rescan drops the old category and its preference;
                        // on a first scan nothing was added, so nothing is removed.
                        if (isReScan) {
                            val oldCategory =
                                categoryMap[newCategoryId]
                            if (oldCategory != null) {
                                totalSize -= oldCategory.mTotalSize
                                totalCount -= oldCategory.mTotalCount

                                categoryMap.remove(newCategoryId)
                                preferenceMap.remove(oldCategory.mId)
                            }
                        }
                    }
                    // This callback is what marks the scan idle, rescans included, after which
                    // checkScanComplete may finish the scan.
                    isScanIdle = true
                    PhoneManagerLog.debugLazy(TAG) {
                        ("scanMediaStore, cost:" + (System.currentTimeMillis() - scanStartTime) + "ms")
                    }
                    checkScanComplete()
                }
            })
        recentDeleteScanner?.startScan()
    }

    /**
     * With no engine, both readiness flags are raised at once, so the scan still completes without
     * app categories. Otherwise the engine reports each package's category through the callback,
     * and only categories with videos are collected for onScanFinished to process.
     */
    fun scanVideoAppRule(clearEngine: ClearEngineWrapper?, updateUI: Boolean) {
        if (clearEngine == null) {
            PhoneManagerLog.warn(TAG, "scanVideoAppRule engine is null")
            isCacheReady = true
            isRuleScanReady = true
            checkScanComplete()
            return
        }

        PhoneManagerLog.debug(TAG, "scanVideoAppRule")
        val tempCategoryMap: HashMap<String, VideoCategory> =
            HashMap<String, VideoCategory>()
        val shareData = VideoShareData(durationCache)
        clearEngine.setVideoShareData(object : VideoAppScanCallback {
            override fun onScanStart() {
                PhoneManagerLog.debug(TAG, "scanVideoAppRule onScanStart.")
            }

            override fun onScanAppStart(pkgName: String, isCanceled: Boolean) {
            }

            override fun onAppScanned(
                pkgName: String,
                videoCategory: VideoCategory?,
                isCanceled: Boolean
            ) {
                if (videoCategory == null) return
                val category: VideoCategory? =
                    if (videoCategory.hasVideoData()) videoCategory else null
                if (category != null) {
                    tempCategoryMap[pkgName] = category
                }
            }

            override fun onScanFinished(isCanceled: Boolean) {
                PhoneManagerLog.debug(TAG, "scanVideoAppRule, onScanFinished updateUI: $updateUI")
                // A background scan seeds the cached maps from the live ones, so the saved data
                // also holds the categories already present; app categories scanned now replace
                // any with the same id.
                if (!updateUI) {
                    cachedSize = totalSize
                    cachedCount = totalCount
                    cachedCategoryMap.putAll(categoryMap)
                    cachedPreferenceMap.putAll(preferenceMap)
                }

                // The category id is the position of the package among the scanned ones.
                for ((index, pkgName) in tempCategoryMap.keys.withIndex()) {
                    // Ids run from 0 to n-1 in the HashMap's key order, not the order packages
                    // were scanned; for example, three packages with videos get 0, 1 and 2.
                    val category =
                        tempCategoryMap[pkgName]
                    if (category != null && category.hasVideoData()) {
                        category.mId = index

                        for (info in category.mVideoInfoList!!) {
                            info.mParentId = category.mId
                            // Only paths outside the sandbox are recorded, so only those are later
                            // pruned from the fixed categories as duplicates.
                            if (!info.mIsInSandbox) {
                                scannedPaths.add(info.mPath.lowercase(Locale.ROOT))
                            }
                        }

                        parseVideoCategory(category, updateUI)
                    }
                }
                // The saved map matches where parseVideoCategory put the new categories.
                if (updateUI) {
                    saveDataToDb(categoryMap)
                } else {
                    saveDataToDb(cachedCategoryMap)
                }
                isCacheReady = true
                isRuleScanReady = true
                // After this, later startScan calls can take the cache branches.
                markVideoAppRuleScanned(appContext)

                PhoneManagerLog.debugLazy(TAG) {
                    ("scanVideoAppRule, cost:" + (System.currentTimeMillis() - scanStartTime) + "ms")
                }

                durationCache.clear()
                // A background scan does not signal completion, because the cache load in that
                // branch already did.
                if (updateUI) {
                    checkScanComplete()
                }
            }
        }, shareData)
    }

    // Finishes only when both the recent-deleted scan and the cache/app-rule scan are done.
    private fun checkScanComplete() {
        // It is reached from the recent-deleted callback and from the cache or rule path, and
        // again after each rescanRecentDeleted. The three fixed categories, 2147483645, 2147483643
        // and the recent-deleted one, are pruned against scannedPaths before listeners are told.
        // On a rerun scannedPaths is already empty, because notifyScanFinish cleared it, so
        // nothing more is removed.
        if (isScanIdle && isCacheReady) {
            scanFinished = true
            removeRepeatedVideoPaths(categoryMap[2147483645])
            removeRepeatedVideoPaths(categoryMap[2147483643])
            removeRepeatedVideoPaths(categoryMap[2147483646])
            notifyScanFinish()
        }
    }

    /**
     * Calls each listener still alive, reports cost and size statistics, then clears scannedPaths
     * and resets scanStartTime, so pruning must run before this.
     */
    private fun notifyScanFinish() {
        val costTime = System.currentTimeMillis() - scanStartTime
        PhoneManagerLog.info(
            TAG,
            "notifyScanFinish count=" + totalCount + ", size=" + totalSize + ", costTime=" + costTime + " ms"
        )
        synchronized(videoScanListenerLock) {
            for (entry in videoScanListenerList) {
                val listener = entry.get()
                listener?.onScanFinished()
            }
        }
        ClearEventStatistics.VideoStatistics.scanVideo(appContext, costTime, totalSize)
        scannedPaths.clear()
        scanStartTime = 0L
    }

    /**
     * Lower-cased paths already claimed by app categories, from the rule scan or the cache; the
     * fixed categories drop any video whose path is in here.
     */
    private val scannedPaths: HashSet<String> = HashSet<String>()

    /**
     * Acts only for the current scanId. It cancels the recent-deleted scan and marks the manager
     * idle, but leaves isCacheReady as it is; listeners are dropped only when removeAllListener is
     * true.
     */
    fun destroy(scanId: Int, removeAllListener: Boolean = false) {
        if (scanId != this.scanId) {
            PhoneManagerLog.debug(
                TAG,
                "scanId" + scanId + " is different from " + this.scanId + ", don't destroy"
            )
            return
        }

        if (recentDeleteScanner != null) {
            recentDeleteScanner!!.cancel()
        }
        isScanIdle = true
        if (sInstance == null) {
            PhoneManagerLog.warn(TAG, "destroy, sInstance = null")
            return
        }
        if (removeAllListener) {
            synchronized(videoScanListenerLock) {
                videoScanListenerList.clear()
            }
        }
        PhoneManagerLog.debug(TAG, "destroy")
    }

    /**
     * Categories with an empty list are ignored. Otherwise it builds an entry with key
     * key_video_app_<id> and a plural summary of count and size, and puts the category into the
     * live maps and totals when updateUI is true or into the cached ones when false. An existing
     * entry with the same id is replaced without its old totals being subtracted.
     */
    private fun parseVideoCategory(videoCategory: VideoCategory, updateUI: Boolean) {
        PhoneManagerLog.debug(
            TAG,
            "parseVideoCategory " + videoCategory.mName + ", count=" + videoCategory.mTotalCount + ", size=" + videoCategory.mTotalSize
        )
        val category = videoCategory
        if (category.mVideoInfoList.size > 0) {
            val key: String? = "key_video_app_" + category.mId
            val summary = appContext.resources.getQuantityString(
                R.plurals.clear_video_app_summary_v3,
                category.mTotalCount,
                NumberUtils.formatNumber(category.mTotalCount),
                TrashClearUtils.formatFileSize(appContext, category.mTotalSize)
            )
            if (updateUI) {
                totalSize += category.mTotalSize
                totalCount += category.mTotalCount
                preferenceMap[category.mId] = CategoryEntry(
                    key,
                    category.mName,
                    summary,
                    category.mTotalSize,
                    category.mId
                )
                categoryMap[category.mId] = category
            } else {
                cachedSize += category.mTotalSize
                cachedCount += category.mTotalCount
                cachedPreferenceMap[category.mId] = CategoryEntry(
                    key,
                    category.mName,
                    summary,
                    category.mTotalSize,
                    category.mId
                )
                cachedCategoryMap[category.mId] = category
            }
        }
    }

    /**
     * Returns the category's own list, or null when the id is unknown or the list is empty.
     */
    fun getVideoInfoList(id: Int): ArrayList<VideoInfo>? {
        val videoCategory: VideoCategory? = categoryMap[id]

        return if (hasVideoData(videoCategory)) {
            videoCategory!!.mVideoInfoList
        } else null
    }

    /**
     * Iterates over a copy, so removals from the real list do not disturb the loop. Each video
     * whose lower-cased path is in scannedPaths is removed, and both category and global totals
     * drop. For example, 5 videos of 500 MB, two of them 100 MB and claimed, leave 3 videos of 400
     * MB. The preference's size and summary are updated to match.
     */
    private fun removeRepeatedVideoPaths(category: VideoCategory?) {
        if (category == null || category.mVideoInfoList == null) {
            return
        }
        val iterator: MutableIterator<VideoInfo?> =
            ArrayList<VideoInfo?>(category.mVideoInfoList).iterator()

        PhoneManagerLog.debugLazy(TAG) {
            (describeRemoveStart(category))
        }

        while (iterator.hasNext()) {
            val vi = iterator.next()
            if (vi == null) continue

            val scannedPathsSet = scannedPaths
            if (scannedPathsSet.contains(vi.mPath.lowercase(Locale.ROOT))) {
                if (category.mVideoInfoList.contains(vi)) {
                    category.mVideoInfoList.remove(vi)
                }

                category.mTotalSize -= vi.mSize
                category.mTotalCount--
                val summary = appContext.resources.getQuantityString(
                    R.plurals.clear_video_app_summary_v3,
                    category.mTotalCount,
                    NumberUtils.formatNumber(category.mTotalCount),
                    TrashClearUtils.formatFileSize(appContext, category.mTotalSize)
                )
                val preference = preferenceMap[category.mId]
                if (preference != null) {
                    preference.size = category.mTotalSize
                    preference.summary = summary
                }
                totalSize -= vi.mSize
                totalCount--
            }
        }
        // The list length after pruning, logged next to mTotalCount.
        val realCount = category.mVideoInfoList?.size ?: 0
        PhoneManagerLog.debugLazy(TAG) {
            (describeRemoveEnd(category, this, realCount))
        }
    }

    /**
     * Looks up the category by the video's mParentId and removes the first video with the same
     * mId.
     */
    fun onVideoRemoved(removedQvi: VideoInfo?) {
        if (removedQvi != null) {
            removeVideoInfoById(removedQvi.mParentId, removedQvi.mId)
        }
    }

    /**
     * categoryId picks the map entry and can differ from the video's parentId. Only the preference
     * size is refreshed here; the summary is rebuilt the next time getPreference is called.
     */
    fun removeVideoInfo(categoryId: Int, parentId: Int, id: Int) {
        val category =
            categoryMap[categoryId]
        if (category != null) {
            var removedVideoInfo: VideoInfo? = null
            // A video is found by matching both its id and its parentId. Totals and the
            // preference size are updated on removal.
            if (hasVideoData(category)) {
                for (vi in category.mVideoInfoList) {
                    if (vi.mParentId == parentId && vi.mId == id) {
                        removedVideoInfo = vi
                        break
                    }
                }
            }
            if (removedVideoInfo != null) {
                category.mVideoInfoList.remove(removedVideoInfo)
                category.mTotalSize -= removedVideoInfo.mSize
                category.mTotalCount--
                totalSize -= removedVideoInfo.mSize
                totalCount--
                val preference = preferenceMap[category.mId]
                if (preference != null) {
                    preference.size = category.mTotalSize
                }
            }
        }
    }

    /**
     * Returns on the first match, so the loop ends right after the list is changed; returns null
     * when no video matched.
     */
    private fun removeVideoInfoById(parentId: Int, id: Int): VideoInfo? {
        val category =
            categoryMap[parentId]
        if (hasVideoData(category)) {
            for (vi in category!!.mVideoInfoList) {
                if (vi.mId == id) {
                    category.mVideoInfoList.remove(vi)
                    category.mTotalSize -= vi.mSize
                    category.mTotalCount--
                    totalSize -= vi.mSize
                    totalCount--

                    val preference = preferenceMap[category.mId]
                    if (preference != null) {
                        preference.size = category.mTotalSize
                    }

                    return vi
                }
            }
        }
        return null
    }

    /**
     * Repeats the finish callback to listeners, but only while no scan is running.
     */
    fun notifyVideoScanListeners() {
        if (isScanIdle) {
            synchronized(videoScanListenerLock) {
                for (entry in videoScanListenerList) {
                    val listener = entry.get()
                    listener?.onScanFinished()
                }
            }
        }
    }

    /**
     * Does nothing while a scan is running; otherwise it rebuilds the recent-deleted category and
     * replaces its old totals.
     */
    fun rescanRecentDeleted() {
        if (isScanIdle) {
            scanRecentDeleted(true)
        }
    }

    fun getCategory(appId: Int): VideoCategory? {
        return categoryMap[appId]
    }

    /**
     * Returns 0, never null, for an unknown id or an empty map.
     */
    fun getCategoryCount(appId: Int): Int? {
        if (!categoryMap.isEmpty()) {
            val category =
                categoryMap[appId]

            if (category != null) {
                return category.mTotalCount
            }
        }
        return 0
    }

    /**
     * Rebuilds the summary from the category's current totals before returning the stored entry,
     * because removals update only the size; returns null when either map lacks the id.
     */
    fun getPreference(appId: Int): CategoryEntry? {
        if (!categoryMap.isEmpty()) {
            val category =
                categoryMap[appId]

            if (category != null) {
                val summary = appContext.resources.getQuantityString(
                    R.plurals.clear_video_app_summary_v3,
                    category.mTotalCount,
                    NumberUtils.formatNumber(category.mTotalCount),
                    TrashClearUtils.formatFileSize(appContext, category.mTotalSize)
                )
                if (!preferenceMap.isEmpty()) {
                    val preference =
                        preferenceMap[appId]
                    if (preference != null) {
                        preference.summary = summary
                        return preference
                    }
                }
            }
        }
        return null
    }

    /**
     * A view of the live preference map's values, so it reflects later changes.
     */
    val allPreferences: Collection<CategoryEntry>
        get() = preferenceMap.values

    fun getTotalCount(): Int {
        return totalCount
    }

    fun getTotalSize(): Long {
        return totalSize
    }

    fun isScanFinished(): Boolean {
        return scanFinished
    }

    /**
     * Lets callers clear the flag; nothing in this class sets it back to false.
     */
    fun setScanFinished(isFinish: Boolean) {
        scanFinished = isFinish
    }

    /**
     * Removes every entry that points to this listener.
     */
    fun removeVideoScanListener(listener: VideoScanListener?) {
        if (listener != null) {
            synchronized(videoScanListenerLock) {
                videoScanListenerList.removeAll { it.get() == listener }
            }
        }
    }

    interface VideoScanListener {
        fun onScanFinished()
    }

    private fun markVideoAppRuleScanned(context: Context) {
        SharedPreferencesUtil.put(
            context,
            PREF_KEY_VIDEO_APP_RULE_SCANNED,
            true
        )
    }

    /**
     * The row id is passed as 0; the category id and name come from the category, and every other
     * field from the video.
     */
    private fun toCacheInfo(
        videoCategory: VideoCategory,
        videoInfo: VideoInfo
    ): VideoCacheInfo {
        val catUuid = videoCategory.mId
        val categoryName = videoCategory.mName

        return VideoCacheInfo(
            0L, catUuid, categoryName, videoInfo.mParentId, videoInfo.mTitle,
            videoInfo.mPath, videoInfo.mPlayPath, videoInfo.mIconPath,
            videoInfo.mHitPath, videoInfo.mSource, videoInfo.mPackageName,
            videoInfo.mDuration, videoInfo.mSize, videoInfo.mDateAdded, null, null
        )
    }

    /**
     * Skips the three fixed categories and any video without a package name, so only app
     * categories reach the table. The table is cleared first, and rows are written in chunks of
     * 500; for example, 1,200 rows go in as 500, 500 and 200. A cache-state record for type_video
     * then stores the current time and the time since scanStartTime.
     */
    private fun saveDataToDb(videoCategoryMap: Map<Int, VideoCategory>) {
        val videoCacheInfoList = ArrayList<VideoCacheInfo>()
        for (entry in videoCategoryMap.entries) {
            val qvc = mutableListOf<VideoCacheInfo?>()
            if (intArrayOf(
                    2147483646,
                    2147483645,
                    2147483643
                ).contains(entry.key)
            ) {
                continue
            } else {
                for (qvi in entry.value.mVideoInfoList) {
                    if (qvi.mPackageName == null) continue

                    val item = toCacheInfo(entry.value, qvi)
                    qvc.add(item)
                }
            }
            videoCacheInfoList.addAll(qvc.filterNotNull())
        }

        val dao = ClearDatabaseAccessor.getFileListSource()
        if (null == dao) {
            PhoneManagerLog.warn(TAG, "saveDataToDB null DAO!")
            return
        }

        dao.clear()
        val cacheInfoList =
            videoCacheInfoList.chunked(500)
        for (list in cacheInfoList) {
            dao.setItems(list as MutableList<VideoCacheInfo>)
        }

        val cacheDao =
            ClearDatabaseAccessor.getCacheDao()
        if (cacheDao != null) {
            val currentTime = System.currentTimeMillis()
            cacheDao.saveInfo(
                CacheStateInfo(
                    0,
                    "type_video",
                    currentTime,
                    currentTime - scanStartTime, null
                )
            )
        }
    }

    /**
     * The row id is narrowed to Int and becomes the video id; the row's category fields are not
     * copied here.
     */
    private fun toVideoInfo(cacheInfo: VideoCacheInfo): VideoInfo {
        val info = VideoInfo()

        info.mId = cacheInfo.id.toInt()
        info.mParentId = cacheInfo.parentId
        info.mTitle = cacheInfo.title
        info.mPath = cacheInfo.path
        info.mPlayPath = cacheInfo.playPath
        info.mIconPath = cacheInfo.iconPath
        info.mHitPath = cacheInfo.hitPath
        info.mDuration = cacheInfo.duration
        info.mSize = cacheInfo.size
        info.mSource = cacheInfo.source
        info.mDateAdded = cacheInfo.dateAdded
        info.mPackageName = cacheInfo.pkgName

        return info
    }


    /**
     * Rebuilds app categories from stored rows grouped by category id, skipping the fixed ids, and
     * adds them to the live maps and totals.
     */
    private fun scanFromCache2() {
        PhoneManagerLog.debug(TAG, "scanFromCache")

        val dao = ClearDatabaseAccessor.getFileListSource()
        if (dao != null) {
            val cacheInfos = dao.getItems().orEmpty()
            val allFiles = cacheInfos.groupBy { it.categoryId }

            val invalidFiles = mutableListOf<String>()
            for (entry in allFiles.entries) {
                if (intArrayOf(
                        2147483645,
                        2147483643,
                        2147483646
                    ).contains(entry.key)
                ) continue
                val list = entry.value
                val videoInfos = ArrayList<VideoInfo>(list.size)
                var categoryName: String = ""
                var categorySize = 0L
                for (qvc in list) {
                    val qf = File(qvc.path)
                    // Rows for missing files are skipped and queued for deletion; rows without a
                    // package name are skipped but stay stored.
                    if (!qf.exists()) {
                        PhoneManagerLog.debugFormat(TAG, "scanFromCache %s not exist", qvc.path, 0)
                        invalidFiles.add(qvc.path)
                        continue
                    }

                    val pkgName = qvc.pkgName ?: continue
                    // The category name comes from the last usable row: the installed app's label,
                    // or the stored name when the app is no longer installed.
                    if (AppLabels.isAppInstalled(appContext, pkgName)) {
                        categoryName = AppLabels.getAppLabel(appContext, pkgName)!!
                    } else {
                        categoryName = qvc.categoryName
                    }

                    categorySize += qvc.size
                    val vi = toVideoInfo(qvc)
                    videoInfos.add(vi)
                    // Paths loaded from the cache also count as claimed when the fixed categories
                    // are pruned.
                    scannedPaths.add(qvc.path.lowercase(Locale.ROOT))
                }

                // A group with no usable row yields no category.
                if (videoInfos.isEmpty()) continue

                val category = VideoCategory()
                category.mId = entry.key
                category.mName = categoryName
                category.mTotalSize = categorySize
                category.mTotalCount = videoInfos.size
                category.mVideoInfoList = videoInfos
                categoryMap.put(category.mId, category)

                totalSize += category.mTotalSize
                totalCount += category.mTotalCount
                putCachePreference(category)
            }

            if (invalidFiles.size > 0) {
                PhoneManagerLog.debug(TAG, "scanFromCache() remove invalid data size = " + invalidFiles.size)
                // Stale rows are deleted in chunks of 500.
                for (chunk in invalidFiles.chunked(500)) {
                    dao.removeFiles(chunk)
                }
            }

            // Raised in both branches, so a missing DAO still lets the scan complete.
            isCacheReady = true
            PhoneManagerLog.debugLazy(TAG) { describeCacheScanCost(this) }
            checkScanComplete()
        } else {
            PhoneManagerLog.warn(TAG, "scanFromCache null DAO!")
            isCacheReady = true
            checkScanComplete()
        }
    }


    /**
     * Same entry format as parseVideoCategory, written to the live preference map.
     */
    private fun putCachePreference(videoCategory: VideoCategory) {
        val key = "key_video_app_" + videoCategory.mId
        val summary = appContext.resources
            .getQuantityString(
                R.plurals.clear_video_app_summary_v3,
                videoCategory.mTotalCount,
                NumberUtils.formatNumber(videoCategory.mTotalCount),
                TrashClearUtils
                    .formatFileSize(appContext, videoCategory.mTotalSize)
            )
        preferenceMap[videoCategory.mId] = CategoryEntry(
            key,
            videoCategory.mName,
            summary,
            videoCategory.mTotalSize, videoCategory.mId
        )
    }

    /**
     * The title is the plural video-count string with an emoji added at the end, and the summary
     * is the formatted size; the raw size and count also go into the extras under "size" and
     * "count".
     */
    fun buildNotification(context: Context, size: Long, count: Int): ScanOutcome {
        val result = ScanOutcome()
        result.setNeedNotify(true)

        result.setTitle(
            (context.resources.getQuantityString(
                    R.plurals.notification_video_to_clean, count,
                    count
                )).withEmojiAtEnd(context, "🧹"
            )
        )

        result.setSummary(
            context.resources.getString(
                R.string.clear_apk_notification_title_freed_size,
                SizeFormatter.formatSize(context, size)
            )
        )
        result.setNotificationType("trash_video")
        result.setNotificationIcon(drawable.ic_notification_video)

        val data = Bundle()
        data.putLong("size", size)
        data.putInt("count", count)
        result.setExtras(data)
        return result
    }
}
