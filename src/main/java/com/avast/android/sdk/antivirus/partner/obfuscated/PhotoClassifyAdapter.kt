/*
 * Lists photo groups for one category, with the master item lists kept in the shared
 * viewModel.photoGroups and the visible groupList rebuilt from them. On construction the parent's
 * groups seed photoGroups only when that list is empty, and distributeGroupList then rebuilds
 * groupList filtered by category, where category 4 keeps items of every category. changeGroupList
 * clears and rebuilds the groups after a category change or in finish mode. After
 * setGroupCountFixed, getGroupCount reports the group count recorded at the last rebuild before
 * that call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.photoclear.PhotoDetailListAdapter
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoGroupInfo
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import java.util.Collections
import java.util.LinkedHashMap

class PhotoClassifyAdapter(context: Context, photoCategoryInfo: PhotoCategoryInfo, private val viewModel: PhotoCleanViewModel) : PhotoDetailListAdapter(context, photoCategoryInfo) {
    companion object {
        private const val TAG = "PhotoClassifyAdapter"
    }

    /**
     * While false, each distributeGroupList stores the current group count in fixedGroupCount;
     * once true, that value stays frozen.
     */
    private var groupCountFixed = false
    private var fixedGroupCount = 0
    /**
     * Receives the regrouped lists in finish mode and then becomes groupList itself.
     */
    private var finishedGroups: MutableList<PhotoGroupInfo> = Collections.synchronizedList(ArrayList())

    init {
        PhoneManagerLog.debug(TAG, "init PhotoClassifyAdapter, category: " + photoCategoryInfo.mCategoryId)
        // groupCount calls the overridden getGroupCount, which here counts only non-empty groups,
        // because the count is not yet fixed.
        if (groupCount <= 0) {
            PhoneManagerLog.warn(TAG, "constructor() get null group")
        } else {
            // Read once, so only the first adapter on a view model seeds it; later adapters drop
            // the parent's groups and reuse the existing lists.
            val isEmpty = viewModel.photoGroups.isEmpty()
            groupList.forEach {
                // The list is copied so that clearing groupList below does not empty photoGroups;
                // the items themselves are shared.
                val itemList = ArrayList<PhotoItemInfo>()
                itemList.addAll(it.mItemList)
                if (isEmpty) {
                    viewModel.photoGroups.add(itemList)
                }
            }
            groupList.clear()
            distributeGroupList(photoCategoryInfo.mCategoryId, false)
        }
    }

    private fun clearGroupList() {
        for (group in groupList) {
            group.mItemList.clear()
            group.mTotalSize = 0
        }
        groupList.clear()
    }

    private fun distributeGroupList(category: Int, isFinish: Boolean) {
        PhoneManagerLog.debug(TAG, "distributeGroupList category : $category, isFinish: $isFinish")
        val categoryList = LinkedHashMap<Int, MutableList<PhotoItemInfo>>()
        var groupId = 0
        viewModel.photoGroups.forEach { itemList ->
            val group = PhotoGroupInfo()
            group.mItemList = ArrayList<PhotoItemInfo>(0)
            // The cast lets iterator.remove prune deleted items from the shared view-model list
            // while it is being walked.
            val iterator = (itemList as MutableList<PhotoItemInfo>).iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // The category filter runs before the deleted check, so deleted items of other
                // categories stay in the shared list.
                if (category != 4 && item.mCategoryId != category) continue
                if (item.mDeleted) {
                    iterator.remove()
                    continue
                }
                group.mItemList.add(item)
                if (item.mIsSelected) {
                    group.mSelectSize += item.mFileSize
                    ++group.mSelectedCount
                }
                // mTime ends as the time of the last matching item, and mCategoryId is the
                // requested category, which may be 4.
                group.mTime = item.mTime
                group.mTotalSize += item.mFileSize.toLong()
                group.mCategoryId = category
            }
            if (group.mSelectedCount >= group.itemCount) {
                group.mIsSelectAll = true
            }
            if (group.mItemList.isNotEmpty()) {
                // Ids count only non-empty groups: if the second of three lists has no match, the
                // ids are 0 and 1.
                group.mIdGroup = groupId++
                if (isFinish) {
                    categoryInfo.mGroupList.add(group)
                } else {
                    groupList.add(group)
                }
            }
        }
        // Recorded before the placeholder is added, so an empty result freezes at 0 even though
        // groupList holds one entry.
        if (!groupCountFixed) {
            fixedGroupCount = groupList.size
        }
        // Keeps groupList non-empty; the unfixed getGroupCount skips this placeholder because its
        // list is empty.
        if (groupList.isEmpty()) {
            val group = PhotoGroupInfo()
            group.mItemList = Collections.synchronizedList(ArrayList<PhotoItemInfo>(0))
            groupList.add(group)
        }
    }

    override fun getGroupCount(): Int {
        return groupList?.let {
            // For example, a list with only the placeholder reports 0 when unfixed.
            if (groupCountFixed) fixedGroupCount else it.filter { group -> group.mItemList.isNotEmpty() }.size
        } ?: 0
    }

    override fun removeEmptyGroups() {
        // Walking backwards keeps removeAt from shifting indices that have not been visited yet,
        // for both items and groups.
        for (index in groupList.size - 1 downTo 0) {
            groupList.getOrNull(index)?.let { group ->
                group.mItemList?.let { itemList ->
                    for (i in itemList.size - 1 downTo 0) {
                        itemList.getOrNull(i)?.let { item ->
                            if (item.mDeleted) {
                                itemList.removeAt(i)
                            }
                        }
                    }
                    if (itemList.isEmpty()) {
                        groupList.removeAt(index)
                    }
                }
            }
        }
    }

    fun changeGroupList(category: Int, isFinish: Boolean) {
        // Only logs; the regrouping continues anyway.
        if (groupCount <= 0) {
            PhoneManagerLog.warn(TAG, "changeGroupList() get null group")
        }
        if (isFinish) {
            // Finish mode regroups the items already in groupList rather than those in
            // photoGroups.
            for (group in groupList) {
                val itemList = group.mItemList
                val newGroup = PhotoGroupInfo()
                newGroup.mItemList = Collections.synchronizedList(ArrayList(0))
                val iterator = itemList.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (category != 4 && item.mCategoryId != category) continue
                    if (item.mDeleted) {
                        iterator.remove()
                        continue
                    }
                    newGroup.mItemList.add(item)
                    if (item.mIsSelected) {
                        newGroup.mSelectSize += item.mFileSize
                        ++newGroup.mSelectedCount
                    }
                    newGroup.mTime = item.mTime
                    newGroup.mTotalSize += item.mFileSize.toLong()
                    newGroup.mCategoryId = category
                }

                if (newGroup.mSelectedCount >= newGroup.itemCount) {
                    newGroup.mIsSelectAll = true
                }

                if (newGroup.mItemList.isNotEmpty()) {
                    finishedGroups.add(newGroup)
                }
            }
        }
        // Runs after the copy because it empties the old groups' item lists; the new groups hold
        // their own lists.
        clearGroupList()
        if (isFinish) {
            groupList = finishedGroups
        }
        // In finish mode the rebuild from photoGroups goes into categoryInfo.mGroupList, while
        // groupList keeps the finished groups.
        distributeGroupList(category, isFinish)
    }

    fun setGroupCountFixed() {
        groupCountFixed = true
    }
}
