/*
 * Holds one group of photo items and keeps the group's selected count, selected byte size, total
 * byte size and select-all flag in step with the items' mIsSelected flags. Selection methods
 * return the signed change in selected count, so the owning PhotoCategoryInfo can add it to its
 * own totals. deleteSelected and deleteItem remove items from mItemList and also delete their
 * files from disk through PhotoItemInfo.deletePath. mStopDelete lets a caller stop deleteSelected
 * between items, and the group travels through a Parcel along with its items.
 */
package com.oplus.phonemanager.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PhotoGroupInfo implements Parcelable {

    /**
     * Group category
     */
    public int mCategoryId;

    /**
     * Group id
     */
    public int mIdGroup;

    /**
     * The id from photo querying.
     */
    public int mIdQuery;

    /**
     * The best item's id in group.
     */
    public int mBestId;

    /**
     * Is selected all flag.
     */
    public boolean mIsSelectAll;

    /**
     * Selected image count.
     */
    public int mSelectedCount;

    /**
     * Path for photo querying
     */
    public String mPathQuery;

    /**
     * Time;
     */
    public long mTime;

    /**
     * Item list;
     */
    public List<PhotoItemInfo> mItemList;

    /**
     * Selected photo total size.
     */
    public long mSelectSize = 0;

    /**
     * Total photo size.
     */
    public long mTotalSize = 0;

    // Deleting mark
    public boolean mStopDelete = false;

    /**
     * Constructor.
     */
    public PhotoGroupInfo() {
    }

    /**
     * Clear all items.
     *
     */
    public void clear() {
        // Counters and sizes go to zero and mBestId to -1, while ids, paths and time are kept.
        mBestId = -1;
        mIsSelectAll = false;
        mSelectedCount = 0;
        mSelectSize = 0;
        mTotalSize = 0;
        if (mItemList != null) {
            mItemList.clear();
        }
    }

    /**
     * Toggle the selected status of an item.
     *
     * @param item item that to be selected
     * @return True if the selected status changed.
     */
    public boolean selectItem(PhotoItemInfo item) {
        if (item == null) {
            return false;
        }
        if (mItemList == null) {
            return false;
        }

        // The passed item's flag is toggled, not the list element's; the two are matched by
        // equals, and the size change uses the list element's mFileSize.
        boolean isSelected = item.mIsSelected;
        int count = mItemList.size();

        for (int i = 0; i < count; i++) {
            PhotoItemInfo info = mItemList.get(i);
            if (info != null && info.equals(item)) {
                item.mIsSelected = !isSelected;
                mSelectedCount += isSelected ? -1 : 1;
                mSelectSize = isSelected ? mSelectSize - info.mFileSize : mSelectSize
                    + info.mFileSize;
                // Example: with 3 items and 2 selected, selecting the third gives 3 selected, 3 <
                // 3 is false, so mIsSelectAll becomes true.
                mIsSelectAll = mSelectedCount < mItemList.size() ? false : true;
                return true;
            }
        }
        return false;
    }

    /**
     * Select all items except the best ones.
     */
    public int selectFilterBest() {
        // With no list, the size and flag are reset and no change is reported.
        if (mItemList == null) {
            mSelectSize = 0;
            mIsSelectAll = false;
            return 0;
        }

        int count = mItemList.size();
        // Groups with no best item are left untouched and report no change.
        if (!hasBest()) {
            return 0;
        }

        // mSelectSize is rebuilt in the loop as the summed size of the items that end up selected.
        mSelectSize = 0;
        int changeCount = 0;
        for (int i = 0; i < count; i++) {
            PhotoItemInfo photoItemInfo = mItemList.get(i);
            if (photoItemInfo == null) {
                continue;
            }
            if (photoItemInfo.mIsBest) {
                if (photoItemInfo.mIsSelected) {
                    photoItemInfo.mIsSelected = false;
                    // Example: 4 items where the one best item is selected and the rest are not
                    // gives -1 then +3, so the returned change is 2.
                    changeCount--;
                }
            } else {
                if (!photoItemInfo.mIsSelected) {
                    photoItemInfo.mIsSelected = true;
                    changeCount++;
                }
            }
            if (photoItemInfo.mIsSelected) {
                mSelectSize += photoItemInfo.mFileSize;
            }
        }

        mSelectedCount += changeCount;
        mIsSelectAll = mItemList == null || mSelectedCount < mItemList.size() ? false : true;

        return changeCount;
    }

    /**
     * Returns whether has best option.
     *
     * @return has best option.
     */
    public boolean hasBest() {
        if (mItemList == null) {
            return false;
        }
        int count = mItemList.size();
        for (int i = 0; i < count; i++) {
            PhotoItemInfo photoItemInfo = mItemList.get(i);
            if (photoItemInfo != null && photoItemInfo.mIsBest) {
                return true;
            }
        }
        return false;
    }

    /**
     * Select all items.
     *
     * @param isSelected selected flag
     * @return selected count
     */
    public int selectAll(boolean isSelected) {
        int changeCount = 0;
        if (mItemList != null) {
            int count = mItemList.size();
            for (int i = 0; i < count; i++) {
                PhotoItemInfo item = mItemList.get(i);
                if (item == null) {
                    continue;
                }
                if (item.mIsSelected != isSelected) {
                    item.mIsSelected = isSelected;
                    if (isSelected) {
                        changeCount++;
                    } else {
                        changeCount--;
                    }
                }
            }
        }
        // The size is set wholesale to mTotalSize or 0 rather than adjusted per item.
        mSelectSize = isSelected ? mTotalSize : 0;
        mSelectedCount += changeCount;
        mIsSelectAll =
            mItemList == null || mSelectedCount < mItemList.size() ? false : true;
        return changeCount;
    }

    /**
     * Select all items except given type.
     *
     * @param isSelected selected flag
     * @param type category of the items to leave unchanged
     * @return selected count
     */
    public int selectAllExceptType(boolean isSelected, int type) {
        int changeCount = 0;
        if (mItemList != null) {
            int count = mItemList.size();
            for (int i = 0; i < count; i++) {
                PhotoItemInfo item = mItemList.get(i);
                // Null items and items whose mCategoryId equals type are skipped and keep their
                // state.
                if (item == null || item.mCategoryId == type) {
                    continue;
                }
                if (item.mIsSelected != isSelected) {
                    item.mIsSelected = isSelected;
                    // Unlike selectAll, the selected size is adjusted per changed item.
                    mSelectSize += isSelected ? item.mFileSize : -item.mFileSize;
                    if (isSelected) {
                        changeCount++;
                    } else {
                        changeCount--;
                    }
                }
            }
        }
        mSelectedCount += changeCount;
        mIsSelectAll =
                mItemList == null || mSelectedCount < mItemList.size() ? false : true;
        return changeCount;
    }


    /**
     * Get selected photo size in byte.
     *
     * @return selected photo size.
     */
    public long getSelectedSize() {
        // Values below zero are clamped to 0 and written back to the field.
        if (mSelectSize <= 0) {
            mSelectSize = 0;
        }
        return mSelectSize;
    }

    /**
     * Get total photo size in byte.
     *
     * @return total photo size.
     */
    public long getTotalSize() {
        if (mTotalSize <= 0) {
            mTotalSize = 0;
        }
        return mTotalSize;
    }

    /**
     * Returns item count.
     *
     * @return item count;
     */
    public int getItemCount() {
        // A null or empty list gives 0 through isEmpty.
        if (!isEmpty()) {
            return mItemList.size();
        }
        return 0;
    }

    /**
     * Returns photo item by index.
     *
     * @param index index in list.
     * @return photo item info.
     */
    public PhotoItemInfo getItem(int index) {
        // An out-of-range index gives null instead of throwing.
        if (isEmpty() || index < 0 || index >= getItemCount()) {
            return null;
        }
        return mItemList.get(index);
    }

    /**
     * Delete selected photos, and return delete photo info list.
     *
     * @return delete photo info list.
     */
    public List<PhotoItemInfo> deleteSelected() {
        List<PhotoItemInfo> deleteItemList = null;
        // Cleared at the start, so a stop takes effect only if it is requested during this call.
        mStopDelete = false;
        if (mItemList == null) {
            mSelectSize = 0;
            return deleteItemList;
        }

        Iterator<PhotoItemInfo> iterator = mItemList.iterator();

        // The stop flag is checked before each item, so a stop leaves the remaining selected items
        // in the list.
        while (!mStopDelete && iterator.hasNext()) {
            PhotoItemInfo photoInfo = iterator.next();

            if (photoInfo == null || !photoInfo.mIsSelected) {
                continue;
            }

            // Each selected item is removed from the list and its size taken out of both totals
            // before its file is deleted, whether or not that deletion succeeds.
            iterator.remove();
            mTotalSize -= photoInfo.mFileSize;
            mSelectSize -= photoInfo.mFileSize;
            if (deleteItemList == null) {
                deleteItemList = new ArrayList<PhotoItemInfo>();
            }
            deleteItemList.add(photoInfo);
            mSelectedCount--;
            mIsSelectAll = false;
            photoInfo.deletePath();
        }

        // After a full pass no selected item is left, so the selected size is zeroed; after a stop
        // it keeps the size of the selected items still present.
        if (!mStopDelete) {
            mSelectSize = 0;
        }

        // null when nothing was deleted.
        return deleteItemList;
    }

    /**
     * Return true if item list is empty, else false.
     *
     * @return true if empty, otherwise false.
     */
    public boolean isEmpty() {
        if (mItemList == null || mItemList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * delete an item and cancel the selected status
     * @param delItem need to operate item object
     * @return True if the delete successfully.
     */
    public boolean deleteItem(PhotoItemInfo delItem) {
        if (mItemList != null) {
            // delItem must be non-null, and only the first list element equal to it is removed.
            boolean isSelected = delItem.mIsSelected;
            Iterator<PhotoItemInfo> iterator = mItemList.iterator();
            while (iterator.hasNext()) {
                PhotoItemInfo item = iterator.next();
                if (item != null && item.equals(delItem)) {
                    iterator.remove();
                    if(isSelected) {
                        mSelectedCount--;
                        // The size changes use delItem's mFileSize, not the list element's.
                        mSelectSize = mSelectSize - delItem.mFileSize;
                    }
                    mTotalSize = mTotalSize - delItem.mFileSize;
                    // Recomputed against the list size after the removal.
                    mIsSelectAll  = mSelectedCount < mItemList.size() ? false : true;
                    // The file is deleted after the item leaves the list, and true is returned
                    // even if deletePath cannot delete it.
                    delItem.deletePath();
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor exactly; the item list goes
        // through writeList.
        dest.writeInt(mCategoryId);
        dest.writeInt(mIdGroup);
        dest.writeInt(mIdQuery);
        dest.writeInt(mBestId);
        dest.writeInt(mIsSelectAll ? 1 : 0);
        dest.writeInt(mSelectedCount);
        dest.writeString(mPathQuery);
        dest.writeLong(mTime);
        dest.writeList(mItemList);
        dest.writeLong(mSelectSize);
        dest.writeLong(mTotalSize);
    }


    public static final Creator<PhotoGroupInfo> CREATOR = new Creator<PhotoGroupInfo>() {
        public PhotoGroupInfo createFromParcel(Parcel source) {
            return new PhotoGroupInfo(source);
        }

        public PhotoGroupInfo[] newArray(int size) {
            return new PhotoGroupInfo[size];
        }
    };

    protected PhotoGroupInfo(Parcel in) {
        this.mCategoryId = in.readInt();
        this.mIdGroup = in.readInt();
        this.mIdQuery = in.readInt();
        this.mBestId = in.readInt();
        this.mIsSelectAll = in.readInt() == 1;
        this.mSelectedCount = in.readInt();
        this.mPathQuery = in.readString();
        this.mTime = in.readLong();
        // Rebuilds the PhotoItemInfo elements with this class's loader and wraps the list in
        // Collections.synchronizedList; a null list stays null.
        List<PhotoItemInfo> list = in.readArrayList(getClass().getClassLoader());
        this.mItemList = list == null ? null : Collections.synchronizedList(list);
        this.mSelectSize = in.readLong();
        this.mTotalSize = in.readLong();
    }
}
