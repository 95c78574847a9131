/*
 * Turns image files into photo category and group entities for a categoryId supplied by the
 * subclass. buildPhotoCategoryInfo refreshes each item's size and time from disk and buckets items
 * in groupsByDate by the calendar day of last modification. It then emits one group per day with
 * summed sizes. buildPhotoGroupInfo instead builds a single group from the visible files in one
 * directory that FileClassifier gives code 4. groupsByDate is cleared at the start of every
 * buildPhotoCategoryInfo call, so two overlapping calls on one instance would mix their buckets.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoGroupInfo
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.Date

abstract class PhotoCategoryBuilder {
    /**
     * Insertion-ordered, so groups come out in the order each day first appears in the input list,
     * not sorted by date.
     */
    private val groupsByDate = LinkedHashMap<String, MutableList<PhotoItemInfo>>()

    abstract val categoryId: Int

    fun createPhotoItemInfo(img: File): PhotoItemInfo {
        val info = PhotoItemInfo()
        info.mCategoryId = this.categoryId
        info.mImagePath = img.getAbsolutePath()
        info.mFileSize = img.length()
        info.mTime = img.lastModified()
        return info
    }

    protected fun buildPhotoCategoryInfo(photoItemList: List<PhotoItemInfo?>): PhotoCategoryInfo {
        val info = PhotoCategoryInfo()
        info.mCategoryId = this.categoryId
        groupsByDate.clear()
        var idGroup = 0
        var totalCount = 0
        val calendar = Calendar.getInstance()
        for (itemInfo in photoItemList) {
            // Every element must be non-null: a null item throws at this dereference and aborts
            // the whole build.
            val file = File(itemInfo!!.mImagePath)
            itemInfo.mFileSize = file.length()
            // The item's mIdGroup gets its position in the input list, not the index of its day
            // group.
            itemInfo.mIdGroup = totalCount
            itemInfo.mTime = file.lastModified()
            calendar.setTime(Date(itemInfo.mTime))
            // key is "<year>-<day of year>", day padded to three digits
            val groupKey =
                "${calendar.get(1)}-${
                    Integer.toString(calendar.get(6)).padStart(3, '0')
                }"
            if (this.groupsByDate.containsKey(groupKey)) {
                this.groupsByDate.get(groupKey)?.add(itemInfo)
            } else {
                val list = ArrayList<PhotoItemInfo>()
                list.add(itemInfo)
                groupsByDate.put(groupKey, list)
            }
            itemInfo.mCategoryId = this.categoryId
            totalCount++
        }

        val groupList = ArrayList<PhotoGroupInfo>()
        if (!groupsByDate.isEmpty()) {
            for (key in this.groupsByDate.keys) {
                val groupInfo = PhotoGroupInfo()
                groupInfo.mItemList = Collections.synchronizedList(ArrayList())
                for (groupItem in this.groupsByDate.get(key).orEmpty()) {
                    // Category and time are overwritten by each item, so the group keeps the
                    // values of its last item.
                    groupInfo.mCategoryId = groupItem.mCategoryId
                    groupInfo.mTime = groupItem.mTime
                    groupInfo.mTotalSize += groupItem.mFileSize
                    groupInfo.mItemList.add(groupItem)
                }
                val groupIdx = idGroup
                idGroup++
                groupInfo.mIdGroup = groupIdx
                groupList.add(groupInfo)
                info.mCount += groupInfo.mItemList.size
            }
        } else {
            // Empty input still yields one placeholder group with category 0 and no items, so
            // mGroupList is never empty.
            val emptyGroup = PhotoGroupInfo()
            emptyGroup.mCategoryId = 0
            emptyGroup.mItemList = Collections.synchronizedList(ArrayList())
            groupList.add(emptyGroup)
            info.mCount = 0
        }
        info.mGroupList = groupList
        return info
    }

    protected fun buildPhotoGroupInfo(imgDir: File, groupTime: Long? = null): PhotoGroupInfo {
        val groupInfo = PhotoGroupInfo()
        groupInfo.mCategoryId = this.categoryId
        groupInfo.mItemList = Collections.synchronizedList(ArrayList())
        if (groupTime != null) {
            groupInfo.mTime = groupTime
        }
        // listFiles returns null when imgDir is not a readable directory, which leaves an empty
        // group with a total size of 0.
        val lisFiles = imgDir.listFiles { file -> !file.isHidden() }
        var totalSize: Long = 0
        if (lisFiles != null) {
            for (file in lisFiles) {
                if (FileClassifier.getCategoryCode(file!!.getAbsolutePath()) == 4) {
                    val itemInfo = createPhotoItemInfo(file)
                    groupInfo.mItemList.add(itemInfo)
                    totalSize += itemInfo.mFileSize
                }
            }
        }
        groupInfo.mTotalSize = totalSize
        return groupInfo
    }

    companion object
}
