/*
 * Holds one category of photos as a list of PhotoGroupInfo groups and keeps the category-wide
 * counters mCount, mSelectedCount and mIsSelectAll in step as items are selected, deleted or
 * filtered out. Selection and deletion calls pass down to the group methods, which return how many
 * items changed. The category adds that change to its own counters and recomputes mIsSelectAll as
 * mSelectedCount >= mCount. deleteAllSelected walks the groups one by one and records the current
 * group in mDeletingPhotoGroupInfo, so stopDeleteAll, called during a deletion, can halt both the
 * group loop and the item loop inside that group. Sizes are not stored here but summed from the
 * groups on each call, and the whole category, groups included, can be sent through a Parcel.
 */
package com.oplus.phonemanager.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.PortraitPhotoDetector;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PhotoCategoryInfo implements Parcelable {
      private static final String TAG = "PhotoCategoryInfo";

      /**
       * Intent key for category id
       */
      public static final String INTENT_EXTRA_CATEGORY = "category";
      /**
       * These values are compared against mCategoryId; the code here branches only on screenshot,
       * recent delete, blur, similar and duplicate.
       */
      public static final int CATEGORY_OTHER = -1;
      public static final int CATEGORY_CONTINUOUS = 1;
      public static final int CATEGORY_BLUR = 2;
      public static final int CATEGORY_BEAUTIFY = 3;
      public static final int CATEGORY_SCREENSHOT = 4;
      public static final int CATEGORY_RECENT_DELETE = 5;
      public static final int CATEGORY_STAGE = 6;
      public static final int CATEGORY_GALLERY = 7;
      public static final int CATEGORY_GALLERY_OPT = 8;
      public static final int CATEGORY_SCREENSHOT_CLASSIFY = 9;
      public static final int CATEGORY_CHAT = 10;
      public static final int CATEGORY_PIC_ART = 11;
      public static final int CATEGORY_VIDEO = 12;
      public static final int CATEGORY_GOODS = 13;
      public static final int CATEGORY_SIMILAR = 14;
      public static final int CATEGORY_DUPLICATE = 15;
      public static final int CATEGORY_ADVICE = 1001;
      public static final int CATEGORY_QR = 2001;
      public static final int CATEGORY_BARCODE = 2002;
      public static final int CATEGORY_EMO = 2003;
      public static final int CATEGORY_GAME = 2004;
      public static final int CATEGORY_TRADE = 2005;
      public static final int CATEGORY_RECEIPT_AND_INVOICE = 2006;

      /**
       * Number of photo items in the category; it drops by one for each item removed by deletion,
       * filtering or single-item group clearing, and is compared with mSelectedCount to derive
       * mIsSelectAll.
       */
      public int mCategoryId;
      public int mCount;

      // Deleting mark
      private boolean mStopDelete = false;
      // Deleting photo group info
      private PhotoGroupInfo mDeletingPhotoGroupInfo = new PhotoGroupInfo();

      /**
       * Whether all items in this category are selected.
       */
      public boolean mIsSelectAll;

      /**
       * Only written to and read from the Parcel in this class.
       */
      public int mIsSelectAllDirty;
      /**
       * Running count of selected items across all groups, updated by adding the signed changes
       * the group methods return rather than by recounting.
       */
      public int mSelectedCount;
      /**
       * May be null, and each method checks that first; after unparceling it is wrapped in
       * Collections.synchronizedList.
       */
      public List<PhotoGroupInfo> mGroupList;

      /**
       * Constructor.
       */
      public PhotoCategoryInfo() {
      }

      /**
       * Clear single item group.
       *
       */
      public void clearSingleItemGroup() {
        // Screenshot, recently-deleted and blur categories keep their one-item groups; only other
        // categories drop them.
        if (mCategoryId == CATEGORY_SCREENSHOT || mCategoryId == CATEGORY_RECENT_DELETE
            || mCategoryId == CATEGORY_BLUR) {
          return;
        }
        if (mGroupList == null || mGroupList.isEmpty()) {
            return;
        }
        Iterator<PhotoGroupInfo> iterator = mGroupList.iterator();
        while (iterator.hasNext()) {
          PhotoGroupInfo photoGroup = iterator.next();
          // Only groups holding exactly one item are dropped; empty groups report 0 and are kept.
          if (photoGroup.getItemCount() != 1) {
              continue;
          }
          PhotoItemInfo info = photoGroup.getItem(0);
          if (null != info) {
            if (info.mIsSelected) {
                --mSelectedCount;
            } else {
              // Compared against mCount - 1, the count after this item is removed; for example,
              // mCount 5 and mSelectedCount 4 with the unselected item leaving gives 4 < 4 false,
              // so mIsSelectAll becomes true.
              mIsSelectAll = mSelectedCount < mCount - 1 ? false : true;
            }
          }
          // The group is taken out of the list through the iterator and then emptied by clear(),
          // which zeroes its counters and sizes.
          --mCount;
          iterator.remove();
          photoGroup.clear();
        }
      }

      /**
       * Delete all selected items.
       *
       * @return delete item list.
       */
      public List<PhotoItemInfo> deleteAllSelected() {
        // Reset so that a stop request from an earlier run does not end this run at once.
        mStopDelete = false;
        // Stays null unless some group deletes something, so callers get null both for a null
        // group list and for nothing deleted.
        List<PhotoItemInfo> deleteItemList = null;
        if (mGroupList == null) {
          return deleteItemList;
        }
        Iterator<PhotoGroupInfo> iterator = mGroupList.iterator();
        // The stop flag is checked before each group, so after stopDeleteAll the loop ends once
        // the current group's deleteSelected returns.
        while (!mStopDelete && iterator.hasNext()) {
          PhotoGroupInfo photoGroup = iterator.next();
          photoGroup.mStopDelete = false;
          // Published so stopDeleteAll can set the stop flag on the group being worked on.
          mDeletingPhotoGroupInfo = photoGroup;

          List<PhotoItemInfo> deleteList = deleteGroup(photoGroup);
          if (deleteList != null) {
            if (deleteItemList == null) {
              deleteItemList = new ArrayList<PhotoItemInfo>();
            }
            deleteItemList.addAll(deleteList);
          }
          // Remove this group if empty
          if (photoGroup.isEmpty() && photoGroup.mCategoryId != CATEGORY_SCREENSHOT) {
            iterator.remove();
          }
        }
        // A fresh placeholder keeps the field non-null, so a later stopDeleteAll flags an unused
        // object instead of the last group.
        mDeletingPhotoGroupInfo = new PhotoGroupInfo();
        return deleteItemList;
      }

      /**
       * Delete selected items in the group.
       *
       * @param group group.
       * @return delete item list.
       */
      private List<PhotoItemInfo> deleteGroup(PhotoGroupInfo group) {
        if (group == null) {
          return null;
        }

        List<PhotoItemInfo> deleteItemList = group.deleteSelected();
        long delCount = deleteItemList != null ? deleteItemList.size() : 0;
        // Example: mCount 10 and mSelectedCount 4, with the group deleting 3, leaves 1 selected of
        // 7, so mIsSelectAll turns false.
        mSelectedCount -= delCount;
        mCount -= delCount;
        // Has unselected item, un-select all
        mIsSelectAll = mSelectedCount < mCount ? false : true;

        return deleteItemList;
      }

      /**
       * Select all items.
       *
       * @param isSelected is selected.
       */
      public void selectAll(boolean isSelected) {
        if (mGroupList == null) {
          return;
        }

        // Each group's selectAll returns a signed change, positive for newly selected items and
        // negative for newly cleared ones, which selectGroup adds to mSelectedCount.
        int count = mGroupList.size();
        for (int i = 0; i < count; i++) {
          selectGroup(mGroupList.get(i), isSelected);
        }
      }

      /**
       * Select group and its child items.
       *
       * @param group group.
       * @param isSelected is selected.
       */
      public void selectGroup(PhotoGroupInfo group, boolean isSelected) {
        // group must be non-null; its returned change keeps mSelectedCount in step with the items'
        // flags.
        int selectCount = group.selectAll(isSelected);
        mSelectedCount += selectCount;
        // Has unselected item, un-select all
        mIsSelectAll = mSelectedCount < mCount ? false : true;
      }

      /**
       * Stop deleting items.
       *
       */
      public void stopDeleteAll() {
        PhoneManagerLog.debug(TAG, "stopDeleteAll()");
        // The category flag stops the group loop in deleteAllSelected, and the flag on the current
        // group stops the item loop in its deleteSelected.
        mStopDelete = true;
        mDeletingPhotoGroupInfo.mStopDelete = true;
      }

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor exactly; booleans go as 1 or 0 and
        // the group list through writeList.
        dest.writeInt(mCategoryId);
        dest.writeInt(mCount);
        dest.writeInt(mIsSelectAll ? 1 : 0);
        dest.writeInt(mIsSelectAllDirty);
        dest.writeInt(mSelectedCount);
        dest.writeList(mGroupList);
      }


      public static final Parcelable.Creator<PhotoCategoryInfo> CREATOR =
          new Parcelable.Creator<PhotoCategoryInfo>() {
            public PhotoCategoryInfo createFromParcel(Parcel source) {
              return new PhotoCategoryInfo(source);
            }

            public PhotoCategoryInfo[] newArray(int size) {
              return new PhotoCategoryInfo[size];
            }
          };

      protected PhotoCategoryInfo(Parcel in) {
        this.mCategoryId = in.readInt();
        this.mCount = in.readInt();
        this.mIsSelectAll = in.readInt() == 1;
        this.mIsSelectAllDirty = in.readInt();
        this.mSelectedCount = in.readInt();
        // Rebuilds the PhotoGroupInfo elements with this class's loader; a null list stays null.
        List<PhotoGroupInfo> list = in.readArrayList(getClass().getClassLoader());
        this.mGroupList = list == null ? null : Collections.synchronizedList(list);
      }

      /**
       * filter images of portraits in group list
       */
      public void filterPortraitPhotos() {
        // Only the blur category is filtered.
        if (mCategoryId != CATEGORY_BLUR) {
          return;
        }
        if (mGroupList == null || mGroupList.isEmpty()) {
          return;
        }
        Iterator<PhotoGroupInfo> iterator = mGroupList.iterator();
        PhotoItemInfo photoItem;
        while (iterator.hasNext()) {
          PhotoGroupInfo group = iterator.next();
          // Groups already empty are skipped and so are not removed here.
          if (group.getItemCount() > 0) {
            Iterator<PhotoItemInfo> photoItemInfoIterator = group.mItemList.iterator();
            while (photoItemInfoIterator.hasNext()) {
              photoItem = photoItemInfoIterator.next();
              // Items whose image path makes PortraitPhotoDetector.isPortrait return true are
              // removed; all others are kept.
              if (!PortraitPhotoDetector.isPortrait(photoItem.mImagePath)) {
                continue;
              }
              PhoneManagerLog.debug(TAG, "removePortraitPhotos, image name=" + StringUtils
                  .maskPath(photoItem.mImagePath));
              photoItemInfoIterator.remove();
              // Counters are patched per item rather than recomputed: the total size always drops,
              // while the selected counts and selected size drop only when the item was selected.
              group.mTotalSize -= photoItem.mFileSize;
              if (photoItem.mIsSelected) {
                --mSelectedCount;
                --group.mSelectedCount;
                group.mSelectSize -= photoItem.mFileSize;
              }
              // Both select-all flags are re-derived after each removal from the updated counts.
              group.mIsSelectAll = group.mSelectedCount < group.getItemCount() ? false : true;
              --mCount;
              mIsSelectAll = mSelectedCount < mCount ? false : true;
            }
            // A group emptied by the filter is dropped from the category.
            if (group.isEmpty()) {
              iterator.remove();
            }
          }
        }
      }

      /**
       * Returns selected photo size.
       *
       * @return selected size.
       */
      public long getSelectedSize() {
        // Summed from each group's getSelectedSize, which clamps values below zero to 0.
        long total = 0;
        if (mGroupList == null) {
            return total;
        }
        Iterator<PhotoGroupInfo> iterator = mGroupList.iterator();
        while (iterator.hasNext()) {
          total += iterator.next().getSelectedSize();
        }
        return total;
      }

      /**
       * Returns total photo size.
       *
       * @return total size.
       */
      public long getTotalSize() {
        long total = 0;
        if (mGroupList == null) {
            return total;
        }

        Iterator<PhotoGroupInfo> iterator = mGroupList.iterator();
        while (iterator.hasNext()) {
          total += iterator.next().getTotalSize();
        }
        return total;
      }

      /**
       * Sums getItemCount over all groups, so the result is the number of items, not the number of
       * groups.
       */
      public long getTotalGroupCount() {
        long total = 0;
        if (mGroupList == null) {
            return total;
        }

        Iterator<PhotoGroupInfo> iterator = mGroupList.iterator();
        while (iterator.hasNext()) {
          total += iterator.next().getItemCount();
        }
        return total;
      }

      /**
       * Returns whether has best option.
       *
       * @return has best option.
       */
      public boolean hasBestOption() {
        // True only for the similar and duplicate categories.
        return mCategoryId == CATEGORY_SIMILAR || mCategoryId == CATEGORY_DUPLICATE;
      }

      /**
       * Returns photo group by special group id.
       *
       * @param id group id.
       * @return photo group info.
       */
      public PhotoGroupInfo getGroupInfo(int id) {
        if (mGroupList == null) {
            return null;
        }
        // Linear search that returns the first group whose mIdGroup matches, or null when none
        // does.
        Iterator<PhotoGroupInfo> iterator = mGroupList.iterator();
        while (iterator.hasNext()) {
          PhotoGroupInfo group = iterator.next();
          if (group.mIdGroup == id) {
              return group;
          }
        }
        return null;
      }

      /**
       * Toggle the selected status of a photo item.
       *
       * @param item photo item.
       */
      public void selectItem(PhotoItemInfo item) {
        if (item == null) {
            return;
        }
        if (mGroupList == null) {
            return;
        }
        // Read before the group toggles the flag, so the sign of the count change matches the old
        // state: a selected item being toggled off subtracts one.
        boolean isSelected = item.mIsSelected;
        int count = mGroupList.size();
        for (int i = 0; i < count; i++) {
          PhotoGroupInfo group = mGroupList.get(i);
          // Stops at the first group whose list holds an equal item; if no group does, nothing
          // changes.
          if (group.selectItem(item)) {
            mSelectedCount += isSelected ? -1 : 1;
            mIsSelectAll = mSelectedCount < mCount ? false : true;
            break;
          }
        }
      }

      /**
       * Select all items except the best ones.
       */
      public void selectFilterBest() {
        if (mGroupList == null) {
          return;
        }
        int count = mGroupList.size();
        for (int i = 0; i < count; i++) {
          PhotoGroupInfo group = mGroupList.get(i);
          // Each group returns the net change after selecting its non-best items and clearing its
          // best ones; groups without a best item return 0.
          int selectCount = group.selectFilterBest();
          mSelectedCount += selectCount;
          mIsSelectAll = mSelectedCount < mCount ? false : true;
        }
      }

      /**
       * Deselects, in every group, each item whose mCategoryId differs from classifyType, and
       * leaves matching items as they are.
       */
      public void resetSelectExceptClassifyType(int classifyType) {
        if (mGroupList == null) {
          return;
        }
        int count = mGroupList.size();
        for (int i = 0; i < count; i++) {
          PhotoGroupInfo group = mGroupList.get(i);
          resetSelectGroupExceptType(group, classifyType);
        }
      }

      public void resetSelectGroupExceptType(PhotoGroupInfo group, int classifyType) {
        // Passing false deselects, so selectCount is zero or negative and can only lower
        // mSelectedCount.
        int selectCount = group.selectAllExceptType(false, classifyType);
        mSelectedCount += selectCount;
        mIsSelectAll = mSelectedCount < mCount ? false : true;
      }

      public boolean isEmpty() {
        // Counts as empty when mCount is zero even if groups remain, as well as when there are no
        // groups.
        if (mCount == 0 || mGroupList == null || mGroupList.isEmpty()) {
            return true;
        }
        return false;
      }

      /**
       * delete an item and cancel the selected status，it means the item has been removed from the list
       * @param delItem item to delete
       */
      public void deleteItem(PhotoItemInfo delItem) {
        if (mGroupList == null) {
            return;
        }
        // delItem must be non-null; its selected flag is read before the group removes it and
        // deletes its file.
        boolean isSelected = delItem.mIsSelected;
        int count = mGroupList.size();
        for (int i = 0; i < count; i++) {
          PhotoGroupInfo group = mGroupList.get(i);
          if (group.deleteItem(delItem)) {
            if (isSelected) {
                --mSelectedCount;
            }
            --mCount;
            mIsSelectAll = mSelectedCount < mCount ? false : true;
            if (group.isEmpty()) {
              // The removal inside the index loop is followed straight by break, so the loop never
              // reads past the shortened list.
              mGroupList.remove(group);
            }
            break;
          }
        }
      }

  }
