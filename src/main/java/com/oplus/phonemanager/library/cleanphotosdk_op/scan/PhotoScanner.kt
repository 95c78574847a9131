/*
 * Base for photo scanners. Subclasses collect PhotoItemInfo results and call distributePhoto from
 * scan, which groups the items into a PhotoCategoryInfo by the year and day-of-year of each file's
 * last-modified time. A shared path-keyed map records results replayed from cache, and three
 * comparators order items by time or score and groups by time, newest or highest first.
 */
package com.oplus.phonemanager.library.cleanphotosdk_op.scan

import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoGroupInfo
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import com.oplus.phonemanager.library.cleanphotosdk_op.cache.BitmapInfo
import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

/**
 * 照片扫描基类
 *
 */
abstract class PhotoScanner {
    companion object {
        private const val TAG = "PhotoScanner"
        /**
         * Pad width for the day of year, whose largest value, 366, has three digits.
         */
        const val DATE_NUM = 3
        /**
         * Category of the placeholder group returned when there are no items.
         */
        const val PROCESS_SUCCESS_CODE = 0
    }

    abstract fun getCategoryId(): Int

    /**
     * Filled by subclasses' addCache; their addBitmapAndCompute checks it first so a cached path
     * is neither recomputed nor added twice.
     */
    protected val addToCacheMap: ConcurrentHashMap<String, BitmapInfo> = ConcurrentHashMap()

    abstract fun scan(): PhotoCategoryInfo

    /**
     * 将图片按年份和当年的第几天分组，日期相同的图片在同一个group，并根据分析产生的结果确定分类
     *
     * @param photoItemList 待分组的图片
     * @param classifiable 是否进行分类
     * @return 分组后的分类信息
     */
    protected fun distributePhoto(photoItemList: List<PhotoItemInfo>, classifiable: Boolean = false): PhotoCategoryInfo {
        val photoCategoryInfo = PhotoCategoryInfo()
        photoCategoryInfo.mCategoryId = getCategoryId()
        val calendar = Calendar.getInstance()
        // Keeps groups in the order their first item appeared.
        val groupMap = linkedMapOf<String, MutableList<PhotoItemInfo>>()
        // Locks the list so concurrent additions cannot change it mid-iteration; this matches the
        // lock of the synchronizedList instances subclasses pass.
        synchronized(photoItemList) {
            var imgIndex = 0
            photoItemList.forEach {
                val file = File(it.mImagePath)
                // A missing file gives 0 for both size and time, so it lands in the group for time
                // 0.
                it.mFileSize = file.length()
                // The item's position in the whole list, not in its group.
                it.mIdGroup = imgIndex
                it.mTime = file.lastModified()
                calendar.time = Date(it.mTime)
                // Day 7 becomes 007, so keys within a year have a fixed width.
                val day = calendar[Calendar.DAY_OF_YEAR].toString().padStart(DATE_NUM, '0')
                val groupKey = calendar[Calendar.YEAR].toString() + "-" + day
                if (groupMap.containsKey(groupKey)) {
                    groupMap[groupKey]?.add(it)
                } else {
                    groupMap[groupKey] = mutableListOf(it)
                }
                if (!classifiable) {
                    //不可分类的itemInfo类型为当前扫描器的categoryId
                    it.mCategoryId = getCategoryId()
                }
                imgIndex++
            }
        }
        val groupList = Collections.synchronizedList(ArrayList<PhotoGroupInfo>())
        if (groupMap.isNotEmpty()) {
            groupMap.keys.toList().forEachIndexed { index, key ->
                val photoGroupInfo = PhotoGroupInfo()
                photoGroupInfo.mItemList = Collections.synchronizedList(ArrayList<PhotoItemInfo>())
                groupMap[key]?.forEach {
                    // Overwritten per item, so the group ends up with the category and time of its
                    // last item.
                    photoGroupInfo.mCategoryId = it.mCategoryId
                    photoGroupInfo.mTime = it.mTime
                    photoGroupInfo.mTotalSize += it.mFileSize
                    photoGroupInfo.mItemList.add(it)
                }
                photoGroupInfo.mIdGroup = index
                groupList.add(photoGroupInfo)
                photoCategoryInfo.mCount += photoGroupInfo.mItemList.size
            }
        } else {
            // An empty input still yields one empty group, with category 0 and count 0.
            val photoGroupInfo = PhotoGroupInfo()
            photoGroupInfo.mCategoryId = PROCESS_SUCCESS_CODE
            photoGroupInfo.mItemList = Collections.synchronizedList(ArrayList<PhotoItemInfo>())
            groupList.add(photoGroupInfo)
            photoCategoryInfo.mCount = 0
        }
        photoCategoryInfo.mGroupList = groupList
        return photoCategoryInfo
    }

    class SortByTime : Comparator<PhotoItemInfo> {
        override fun compare(o1: PhotoItemInfo, o2: PhotoItemInfo): Int {
            // Newest first: o1 sorts earlier when its time is larger.
            val x: Long = o2.mTime - o1.mTime
            return if (x < 0) -1 else (if (x > 0) 1 else 0)
        }
    }

    class SortByScore : Comparator<PhotoItemInfo> {
        override fun compare(o1: PhotoItemInfo, o2: PhotoItemInfo): Int {
            // For category 14, an item marked best goes first; only o1's category is checked.
            if (o1.mCategoryId == 14) {
                if (o1.mIsBest) {
                    return -1
                }
                if (o2.mIsBest) {
                    return 1
                }
            }
            // Otherwise higher scores come first.
            val x: Float = o2.mScore - o1.mScore
            return if (x < 0) -1 else if (x > 0) 1 else 0
        }
    }

    class SortByGroupTime : Comparator<PhotoGroupInfo> {
        override fun compare(o1: PhotoGroupInfo, o2: PhotoGroupInfo): Int {
            val x: Long = o2.mTime - o1.mTime
            return if (x < 0) -1 else (if (x > 0) 1 else 0)
        }
    }
}
