/*
 * Builds the duplicate-photo category (id 15) from a flat file list that DuplicateImageTask
 * fetches. In that list an entry of type 10000 opens a new group, and the entries after it are
 * that group's photos. Only groups with at least two photos are kept; the first photo of each is
 * marked best. The groups are then sorted by their newest modification time, latest first, using
 * the nested comparator.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoGroupInfo
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.NotificationStatisticsExp
import java.util.Collections

class DuplicatePhotoScanner : PhotoCategoryBuilder() {
    override val categoryId: Int
        get() = 15

    suspend fun scanDuplicates(): PhotoCategoryInfo {
        val info = PhotoCategoryInfo()
        info.mCategoryId = categoryId
        // True only when FeatureOption.isAllExpRegion() holds and the second
        // NotificationStatisticsExp instance reports checking; it is passed on to getFileList
        // unchanged.
        val isChecking = FeatureOption.isAllExpRegion() &&
            NotificationStatisticsExp.getOrCreateSecondInstance().isChecking()
        val pair = DuplicateImageTask().getFileList(BaseApplication.appContext, 9, isChecking)
        // Only the first element of the returned pair is used.
        val automaticFiles = pair.component1()
        info.mGroupList = arrayListOf()

        var count = 0
        var idGroup = 0
        var image: PhotoGroupInfo? = null
        var totalSize: Long = 0L
        var time: Long = 0L
        for (wrapper in automaticFiles) {
            // A type-10000 entry marks a group boundary: the group built so far is closed and a
            // fresh empty one begins.
            if (wrapper.type == 10000) {
                // Groups with zero or one photo are dropped; for example, the entries marker, a,
                // marker, b, c keep only the group {b, c}.
                if (image != null && (image.mItemList?.size ?: 0) > 1) {
                    val list = image.mItemList
                    // The best photo is simply the first in the list; mBestId points at index 0
                    // and no comparison is made.
                    list?.get(0)?.mIsBest = true
                    image.mBestId = 0
                    image.mTime = time
                    image.mTotalSize = totalSize
                    image.mIdGroup = idGroup
                    // Only kept groups take an id, so ids run 0, 1, 2 without gaps.
                    idGroup++
                    count += image.mItemList?.size ?: 0
                    info.mGroupList.add(image)
                }
                // Resets the running time and size so they cover only the new group's photos.
                time = 0
                totalSize = 0
                image = PhotoGroupInfo()
                image.mItemList = Collections.synchronizedList(arrayListOf())
                image.mCategoryId = categoryId
            } else {
                val info2 = PhotoItemInfo()
                val wrapperTime = wrapper.lastModified()
                info2.mIsBest = false
                info2.mCategoryId = categoryId
                info2.mImagePath = wrapper.absolutePath
                val wrapperSize = wrapper.size
                info2.mFileSize = wrapperSize
                info2.mIdGroup = 0
                info2.mTime = wrapperTime
                totalSize += wrapperSize
                // The group time is its newest lastModified; for example, photos at 100 and 250
                // give 250.
                time = maxOf(time, wrapperTime)
                // Entries before the first type-10000 marker are lost here because image is still
                // null.
                image?.mItemList?.add(info2)
            }
        }

        // The last group has no marker after it, so it is closed here under the same two-photo
        // rule, and idGroup is not advanced afterwards.
        if (image != null && (image.mItemList?.size ?: 0) > 1) {
            val list = image.mItemList
            list?.get(0)?.mIsBest = true
            image.mBestId = 0
            image.mTime = time
            image.mTotalSize = totalSize
            image.mIdGroup = idGroup
            count += image.mItemList?.size ?: 0
            info.mGroupList.add(image)
        }

        info.mCount = count
        val comparator = ByTimeDescComparator()
        // count was summed before sorting, so the newest-first order does not change it.
        info.mGroupList.sortWith(comparator)

        PhoneManagerLog.debug("DuplicatePhotoScanner", "scan() size: $count")
        return info
    }

    private class ByTimeDescComparator : Comparator<PhotoGroupInfo> {
        override fun compare(o1: PhotoGroupInfo, o2: PhotoGroupInfo): Int {
            // The reversed subtraction gives descending order: o1.mTime 200 and o2.mTime 100 give
            // diff -100, so -1 places o1 first; mapping to -1/0/1 avoids truncating a Long
            // difference to Int.
            val diff = o2.mTime - o1.mTime
            return when {
                diff < 0 -> -1
                diff > 0 -> 1
                else -> 0
            }
        }
    }

    /**
     * Category 9 matches the sort passed to getFileList in scanDuplicates.
     */
    internal class DuplicateImageTask : DuplicateFileCategory() {
        override fun getCategoryType(): Int {
            return 9
        }

        override fun getCacheType(): String {
            return "type_duplicate_image"
        }

        override fun getCategoryTypes(): List<Int> {
            return listOf(9)
        }
    }

    companion object
}
