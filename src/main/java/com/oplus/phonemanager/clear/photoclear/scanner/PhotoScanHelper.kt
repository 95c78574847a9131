/*
 * Runs the photo-clean scans on background coroutines and hands the results to a listener on the
 * main thread. It can also write the categorised results held in memory to a database cache. Every
 * job runs in one IO scope, and cancel() ends that scope for good, so a helper cannot be reused
 * after it is cancelled. Cache writes are serialised by a mutex. Scans are not serialised, and
 * each scan replaces the stored listener.
 */
package com.oplus.phonemanager.clear.photoclear.scanner

import android.util.SparseArray
import com.avast.android.sdk.antivirus.partner.obfuscated.ContinuousShotScanner
import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicatePhotoScanner
import com.avast.android.sdk.antivirus.partner.obfuscated.FileItem
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoCategoryManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoScanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.RecentDeletePhotoScanner
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFeatureSwitch
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenshotPhotoScanner
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.photoclear.scanner.gallery.GalleryScanner
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 图片清理扫描类
 */
class PhotoScanHelper() {
    /**
     * Stores the most recent listener. scanPhoto reads this field when it reports back, so
     * cancel() clearing it stops that callback.
     */
    private var scanObserver: PhotoScanListener? = null

    //Scan任务取消作用域
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Makes one cache write finish its clear-then-insert sequence before the next write starts, so
     * two writes never mix their rows.
     */
    private val mutex = Mutex()

    /**
     * 主动取消扫描任务
     */
    fun cancel() {
        // A cancelled scope never runs coroutines launched on it later, so every later call on
        // this instance does nothing.
        coroutineScope.cancel()
        scanObserver = null
    }

    /**
     * 将内存中的扫描结果，保存到数据库中
     */
    fun photoInfoAddToCache(updateUI: Boolean) {
        coroutineScope.launch {
            mutex.withLock {
                val category = PhotoCategoryManager.getInstance()
                val resultList: SparseArray<PhotoCategoryInfo> = if (updateUI) {
                    //UI展示的一级分类
                    category.primaryCategoriesCopy
                } else {
                    //前端不展示的二级分类
                    category.secondaryCategoriesCopy
                }

                // If no DAO is available, the write stops here and the existing cache is left as
                // it was.
                val categoryDao = ClearDatabaseAccessor.getFileOperations() ?: return@withLock
                val allItems = ArrayList<FileItem>()
                val size = resultList.size()
                for (i in 0 until size) {
                    val key = resultList.keyAt(i)
                    val categoryInfo = resultList.get(key)
                    if (categoryInfo == null) {
                        PhoneManagerLog.warn(TAG, "photoInfoAddToCache() key: $key get null")
                        continue
                    }

                    PhoneManagerLog.debug(TAG, "photoInfoAddToCache() key: $key, count: ${categoryInfo.mCount}")

                    val groupList = categoryInfo.mGroupList ?: continue
                    val groupCount = groupList.size
                    for (groupIndex in 0 until groupCount) {
                        val itemList = categoryInfo.mGroupList.get(groupIndex).mItemList
                        for (item in itemList) {
                            // A negative item category falls back to the key of the category that
                            // holds the item. For example, an item with mCategoryId -1 under key 4
                            // is saved with category 4.
                            val categoryId = if (item.mCategoryId < 0) {
                                key
                            } else {
                                item.mCategoryId
                            }
                            // The group index is saved with each row, so items that shared a group
                            // in memory can be grouped again when read back.
                            val fileItem = FileItem(
                                0,
                                categoryId,
                                item.mImagePath,
                                item.mFileSize,
                                item.mTime,
                                item.mScore,
                                groupIndex
                            )

                            allItems.add(fileItem)
                        }
                    }
                }

                // The old rows are cleared before the new list is inserted. After each call, the
                // cache holds only the tier chosen by updateUI.
                categoryDao.clear()
                categoryDao.setItems(allItems)
            }
        }
    }

    /**
     * 只扫描相册信息
     */
    fun scanGalleryPhoto(scanObserver: PhotoScanListener) {
        this.scanObserver = scanObserver
        coroutineScope.launch {
            val galleryTask = async {
                GalleryScanner().scanGalleryTimeline()
            }
            val galleryInfo = galleryTask.await()
            withContext(Dispatchers.Main) {
                // Calls the listener passed in, not the field, so clearing the field does not
                // suppress this callback.
                scanObserver.onScanFinished(null, galleryInfo)
            }
        }
    }

    /**
     * 图片清理的总入口，如果要修改扫描逻辑，请改这里的逻辑
     */
    fun scanPhoto(
        scanObserver: PhotoScanListener,
        useSmallKernel: Boolean,
        hasScanGalleryTimeLine: Boolean
    ) {
        this.scanObserver = scanObserver
        coroutineScope.launch {
            // The thread level is changed only when a small kernel is requested. Otherwise
            // whatever level is already set stays in place.
            if (useSmallKernel) {
                ScanThreadManager.getInstance().setThreadLevel(2)
            }
            val scanData = SparseArray<PhotoCategoryInfo>()
            val isOptimizedVersion =
                ScanFeatureSwitch.instance.isOptimized(BaseApplication.appContext)
            //最近删除
            val recentDeleteTask = async {
                // The recent-delete scan and the continuous-shot scan are both started before
                // either is awaited, so they run at the same time.
                RecentDeletePhotoScanner().buildCategoryInfo()
            }
            // 连拍
            val continuousShotPhotoTask = async {
                ContinuousShotScanner().scanPhotoCategories()
            }
            // Results are stored under fixed keys: 5 for recently deleted, 1 for continuous shots,
            // 4 for screenshots and 15 for duplicates.
            scanData.put(5, recentDeleteTask.await())
            scanData.put(1, continuousShotPhotoTask.await())
            // Screenshots are scanned in every all-export region, and also in any region when the
            // optimised version is off. Because this task is awaited right away, it runs after the
            // first two scans.
            if (FeatureOption.isAllExpRegion() || !isOptimizedVersion) {
                //截屏
                val screenShotPhotoTask = async {
                    ScreenshotPhotoScanner().scanScreenshots()
                }
                scanData.put(4, screenShotPhotoTask.await())
            }
            //重复照片
            if (!isOptimizedVersion ||
                !ScanFeatureSwitch.instance.isFeatureEnabled(
                    BaseApplication.appContext,
                    "image_near_dup"
                )
            ) {
                val duplicatePhotoTask = async {
                    DuplicatePhotoScanner().scanDuplicates()
                }
                scanData.put(15, duplicatePhotoTask.await())
            }
            // When the caller says the gallery timeline was already scanned, that scan is skipped
            // and null is reported in its place.
            val galleryInfo = if (hasScanGalleryTimeLine) {
                null
            } else {
                val galleryTask = async {
                    GalleryScanner().scanGalleryTimeline()
                }
                galleryTask.await()
            }
            //通知回调
            withContext(Dispatchers.Main) {
                // The listener is called on the main thread with whichever keys were filled in.
                this@PhotoScanHelper.scanObserver?.onScanFinished(scanData, galleryInfo)
            }
        }
    }

    companion object {
        private const val TAG = "PhotoScanHelper"
    }
}
