/*
 * Keeps one category of scan results: a list of trash entries plus running totals of count, size,
 * selected count and selected size, which every add, remove, select and clear method adjusts
 * together with the list. Entries are either plain items or group entries with mUIType 1, whose
 * children sit in their Bundle under "TrashInfo_sub_list"; most methods look first at the
 * top-level list and then inside those child lists. First-level entries are merged by package or
 * description, while sub-level entries are gathered into per-package groups. Only the scalar
 * fields travel through a Parcel, not the entry list.
 */
package com.oplus.phonemanager.clear.sdkengine;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mutable category whose totals are only consistent if callers change entries through these
 * methods rather than editing mTrashInfoList directly.
 */
public class SdkTrashClearCategory implements Parcelable {
    private static final String TAG = "SdkTrashClearCategory";

    public int mType;

    public String mDesc;

    public long mCount;

    public long mSelectedCount;

    public long mSize;

    public long mSelectedSize;

    public boolean mSelectedAll;

    public boolean mMediaFile = true;

    /**
     * Copy-on-write, so for-each loops below iterate a snapshot and may call remove on the list
     * inside the loop without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<SdkTrashInfo> mTrashInfoList = new CopyOnWriteArrayList<>();

    public SdkTrashClearCategory(int type) {
        mType = type;
    }

    public SdkTrashClearCategory() {
    }

    /**
     * Resets totals and entries but keeps mType, mDesc and the two flags, so the instance can be
     * refilled for the same category.
     */
    public void clear() {
        mCount = 0;
        mSelectedCount = 0;
        mSize = 0;
        mSelectedSize = 0;
        if (mTrashInfoList != null) {
            mTrashInfoList.clear();
        }
    }

    /**
     * Counts as empty when either the count total is zero or negative, or there are no entries; a
     * non-zero count with an empty list still reads as empty.
     */
    public boolean isEmpty() {
        return mCount <= 0 || mTrashInfoList == null || mTrashInfoList.isEmpty();
    }

    /**
     * Totals are added before the merge check, so they grow the same whether the entry is merged
     * or appended.
     */
    public void addFirstLevelInfo(SdkTrashInfo info) {
        mCount += info.mCount;
        mSelectedCount += info.getSelectedCount();
        mSize += info.mSize;
        mSelectedSize += info.getSelectedSize();
        boolean hasSameItem = false;
        // Merging only applies to group entries: type 4 matches on package and description, types
        // 2 and 64 on description alone, and every other entry is always appended.
        if (info.mUIType == 1) {
            if (info.mType == 4) {
                for (SdkTrashInfo item : mTrashInfoList) {
                    if (TextUtils.equals(item.mPackageName, info.mPackageName) &&
                            TextUtils.equals(item.mDesc, info.mDesc)) {
                        item.mergedInfo(info);
                        hasSameItem = true;
                        break;
                    }
                }
            } else if (info.mType == 2
                    || info.mType == 64) {
                for (SdkTrashInfo item : mTrashInfoList) {
                    if (TextUtils.equals(item.mDesc, info.mDesc)) {
                        item.mergedInfo(info);
                        hasSameItem = true;
                        break;
                    }
                }
            }
        }
        if (!hasSameItem) {
            mTrashInfoList.add(info);
        }
    }

    /**
     * Each sub-level item adds exactly one to the count, and its size only counts as selected when
     * mSelected is set; for example, a selected item of size 100 adds 1, 1, 100 and 100 to the
     * four totals.
     */
    public void addSubLevelInfo(SdkTrashInfo info) {
        mCount++;
        mSelectedCount += info.mSelected ? 1 : 0;
        mSize += info.mSize;
        mSelectedSize += info.mSelected ? info.mSize : 0;
        boolean hasSameItem = false;
        // The first group with the same package name takes the item, so one group exists per
        // package.
        for (SdkTrashInfo item : mTrashInfoList) {
            if (TextUtils.equals(item.mPackageName, info.mPackageName)) {
                item.mergedSubInfo(info);
                hasSameItem = true;
                break;
            }
        }
        if (!hasSameItem) {
            SdkTrashInfo trashInfo = createGroupInfo(info);
            mTrashInfoList.add(trashInfo);
        }
    }

    /**
     * Wraps a single sub-level item in a new group entry (mUIType 1) whose description is the app
     * name, whose size starts at the item's size and whose child list holds just that item; source
     * types 4 and 32 both become group type 4.
     */
    private SdkTrashInfo createGroupInfo(SdkTrashInfo info) {
        SdkTrashInfo trashInfo = new SdkTrashInfo();
        trashInfo.mFromSDK = info.mFromSDK;
        if (info.mType == 4 ||
                info.mType == 32) {
            trashInfo.mType = 4;
        } else {
            trashInfo.mType = info.mType;
        }
        trashInfo.mAppName = info.mAppName;
        trashInfo.mDesc = info.mAppName;
        trashInfo.mPackageName = info.mPackageName;
        trashInfo.mSize = info.mSize;
        trashInfo.mUIType = 1;
        ArrayList<SdkTrashInfo> list = new ArrayList<>();
        list.add(info);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("TrashInfo_sub_list", list);
        trashInfo.mBundle = bundle;
        return trashInfo;
    }

    /**
     * Returns true when the entry was found either at top level or inside a group, and deducts its
     * size and count, plus the selected totals if it was selected.
     */
    public boolean removeTrashInfo(SdkTrashInfo info) {
        if (mTrashInfoList != null && !mTrashInfoList.isEmpty()) {
            if (mTrashInfoList.contains(info)) {
                mTrashInfoList.remove(info);
                mSize -= info.mSize;
                mCount -= info.mCount;
                if (info.mSelected) {
                    mSelectedSize -= info.mSize;
                    mSelectedCount -= info.mCount;
                }
                return true;
            }
            // The entry is not at top level, so each group is asked to remove it from its
            // children; a group left empty is dropped as well.
            int length = mTrashInfoList.size();
            for (int i = 0; i < length; i++) {
                if (mTrashInfoList.size() == 0) {
                    return true;
                }
                SdkTrashInfo rootInfo = mTrashInfoList.get(i);
                if (rootInfo != null && rootInfo.removeSubInfo(info)) {
                    mSize -= info.mSize;
                    mCount -= info.mCount;
                    if (info.mSelected) {
                        mSelectedSize -= info.mSize;
                        mSelectedCount -= info.mCount;
                    }
                    if (rootInfo.isGroupInfoEmpty()) {
                        mTrashInfoList.remove(rootInfo);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Besides answering, a match inside a group also applies info.mUpdateSize to the group size,
     * the category size and the selected size, so calling it twice applies the update twice.
     */
    public boolean containTrashInfo(SdkTrashInfo info) {
        if (mTrashInfoList == null || mTrashInfoList.isEmpty()) {
            return false;
        }
        if (mTrashInfoList.contains(info)) {
            return true;
        } else {
            for (SdkTrashInfo rootInfo : mTrashInfoList) {
                if (rootInfo != null && rootInfo.mUIType == 1 && rootInfo.containSubInfo(info)) {
                    rootInfo.mSize = rootInfo.mSize + info.mUpdateSize;
                    mSize += info.mUpdateSize;
                    mSelectedSize += info.mUpdateSize;
                    // A type 128 child whose size is zero takes its whole group out of the list.
                    if (info.mType == 128 && info.mSize == 0) {
                        mTrashInfoList.remove(rootInfo);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only on selected entries and always deducts one from both counts, whatever the entry's
     * own mCount.
     */
    public boolean removeSelectTrashInfo(SdkTrashInfo info) {
        if (info.mSelected && mTrashInfoList != null && !mTrashInfoList.isEmpty()) {
            if (mTrashInfoList.contains(info)) {
                mTrashInfoList.remove(info);
                mSize -= info.mSize;
                mCount--;
                mSelectedSize -= info.mSize;
                mSelectedCount--;
                return true;
            }
            int length = mTrashInfoList.size();
            for (int i = 0; i < length; i++) {
                SdkTrashInfo rootInfo = mTrashInfoList.get(i);
                if (rootInfo.mBundle != null) {
                    // The class loader must be set before reading the child list so its elements
                    // can be rebuilt as SdkTrashInfo.
                    rootInfo.mBundle.setClassLoader(SdkTrashInfo.class.getClassLoader());
                    ArrayList<SdkTrashInfo> list = rootInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                    if (list != null && !list.isEmpty() && list.contains(info)) {
                        list.remove(info);
                        rootInfo.mSize -= info.mSize;
                        mSize -= info.mSize;
                        mCount--;
                        mSelectedSize -= info.mSize;
                        mSelectedCount--;
                        // Removing the last child also removes its group from the top-level list.
                        if (list.isEmpty()) {
                            mTrashInfoList.remove(rootInfo);
                        }
                        return true;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Matches top-level entries by package name only, never children inside groups, and returns
     * the removed entries; a null package or empty list gives an empty result.
     */
    public ArrayList<SdkTrashInfo> removeTrashInfo(String pkg) {
        ArrayList<SdkTrashInfo> pkgList = new ArrayList<>();
        if (pkg == null || mTrashInfoList == null || mTrashInfoList.isEmpty()) {
            return pkgList;
        }
        for (SdkTrashInfo info : mTrashInfoList) {
            if (pkg.equals(info.mPackageName)) {
                mTrashInfoList.remove(info);
                mSize -= info.mSize;
                mCount -= info.mCount;
                mSelectedSize -= info.getSelectedSize();
                mSelectedCount -= info.getSelectedCount();
                pkgList.add(info);
            }
        }
        return pkgList;
    }

    /**
     * Returns false without touching the totals when there are no entries; otherwise selection
     * totals are copied from, or zeroed against, the overall totals rather than summed per entry.
     */
    public boolean selectAllState(boolean selected) {
        if (mTrashInfoList == null || mTrashInfoList.isEmpty()) {
            return false;
        }
        for (SdkTrashInfo info : mTrashInfoList) {
            if (info == null) {
                continue;
            }
            if (info.mUIType == 1) {
                info.setGroupState(selected);
            } else {
                info.mSelected = selected;
            }
        }
        if (selected) {
            mSelectedSize = mSize;
            mSelectedCount = mCount;
        } else {
            mSelectedSize = 0;
            mSelectedCount = 0;
        }
        return true;
    }

    // 0 - selectedSize; 1 - selectedCount
    public long[] selectGroupInfo(SdkTrashInfo info, boolean state) {
        long[] select = new long[2];
        if (info.mUIType == 1) {
            select = info.setGroupState(state);
            mSelectedSize = mSelectedSize + select[0];
            mSelectedCount = mSelectedCount + select[1];
        }
        return select;
    }

    public boolean selectTrashInfo(SdkTrashInfo info, boolean selected) {
        if (mTrashInfoList == null || mTrashInfoList.isEmpty()) {
            return false;
        }
        // A top-level plain entry is only counted when its state actually changes; selecting an
        // unselected entry of size 50 and count 3 adds 50 and 3 to the selected totals.
        if (mTrashInfoList.contains(info)) {
            if (info.mSelected != selected && info.mUIType != 1) {
                if (info.mSelected) {
                    mSelectedSize -= info.mSize;
                    mSelectedCount -= info.mCount;
                } else {
                    mSelectedSize += info.mSize;
                    mSelectedCount += info.mCount;
                }
                info.setSelected(selected);
                return true;
            }
        } else {
            // For children, the sign of the adjustment is read from info.mSelected after
            // selectSubInfo reports a match.
            for (SdkTrashInfo subInfo : mTrashInfoList) {
                if (subInfo.selectSubInfo(info, selected)) {
                    if (info.mSelected) {
                        mSelectedSize += info.mSize;
                        mSelectedCount += info.mCount;
                    } else {
                        mSelectedSize -= info.mSize;
                        mSelectedCount -= info.mCount;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sub-level requests (mUIType 2) are looked up inside each group; any other request matches a
     * top-level entry whose hashCode equals info.mCloneIndex.
     */
    public SdkTrashInfo getTrashInfo(SdkTrashInfo info) {
        if (mTrashInfoList == null || mTrashInfoList.isEmpty()) {
            return null;
        }
        int length = mTrashInfoList.size();
        for (int i = 0; i < length; i++) {
            if (mTrashInfoList.size() > 0) {
                SdkTrashInfo rootInfo = mTrashInfoList.get(i);
                if (info.mUIType == 2) {
                    SdkTrashInfo subInfo = rootInfo.getSubInfo(info);
                    if (subInfo != null) {
                        return subInfo;
                    }
                } else {
                    if (rootInfo.hashCode() == info.mCloneIndex) {
                        return rootInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects only selected children of group entries that have the given type; plain top-level
     * entries are never returned.
     */
    public ArrayList<SdkTrashInfo> getTrashInfoByType(int type) {
        ArrayList<SdkTrashInfo> list = new ArrayList<>();
        if (mTrashInfoList == null || mTrashInfoList.isEmpty()) {
            return list;
        }
        int length = mTrashInfoList.size();
        for (int i = 0; i < length; i++) {
            SdkTrashInfo rootInfo = mTrashInfoList.get(i);
            if (rootInfo.mUIType == 1) {
                if (rootInfo.mBundle != null) {
                    rootInfo.mBundle.setClassLoader(SdkTrashInfo.class.getClassLoader());
                    ArrayList<SdkTrashInfo> subList = rootInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                    if (subList != null && !subList.isEmpty()) {
                        for (SdkTrashInfo subInfo : subList) {
                            if (subInfo != null && subInfo.mSelected && subInfo.mType == type) {
                                list.add(subInfo);
                            }
                        }
                    }
                }

            }
        }
        return list;
    }

    /**
     * Removes every selected entry and child, deducts them from the totals and returns them in the
     * order visited.
     */
    public ArrayList<SdkTrashInfo> clearAllSelected() {
        ArrayList<SdkTrashInfo> trashInfos = new ArrayList<>();
        if (mTrashInfoList == null || mTrashInfoList.isEmpty()) {
            return trashInfos;
        }
        int length = mTrashInfoList.size();
        for (int i = 0; i < length; i++) {
            if (mTrashInfoList.size() == 0) {
                return trashInfos;
            }
            SdkTrashInfo info = mTrashInfoList.get(i);
            if (info.mUIType == 1 && info.mBundle != null) {
                info.mBundle.setClassLoader(SdkTrashInfo.class.getClassLoader());
                ArrayList<SdkTrashInfo> subList = info.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                // A group without children is dropped, and the index and bound step back so the
                // next entry, which shifts into slot i, is not skipped.
                if (subList == null || subList.isEmpty()) {
                    mTrashInfoList.remove(info);
                    length--;
                    i--;
                    continue;
                }
                int size = subList.size();
                long removeSize = 0;
                // Same step-back rule inside the child list: after removing at j, the following
                // child moves to j and must be read next.
                for (int j = 0; j < size; j++) {
                    SdkTrashInfo subInfo = subList.get(j);
                    if (subInfo.mSelected) {
                        subList.remove(subInfo);
                        size--;
                        j--;
                        removeSize += subInfo.mSize;
                        mSize = mSize - subInfo.mSize;
                        mCount = mCount - subInfo.mCount;
                        mSelectedSize -= subInfo.mSize;
                        mSelectedCount -= subInfo.mCount;
                        trashInfos.add(subInfo);
                    }
                }
                if (subList.isEmpty()) {
                    mTrashInfoList.remove(info);
                    length--;
                    i--;
                } else {
                    info.mSize = info.mSize - removeSize;
                    mTrashInfoList.set(i, info);
                }
            } else if (info.mSelected) {
                mTrashInfoList.remove(info);
                length--;
                i--;
                mSize -= info.mSize;
                mCount -= info.mCount;
                mSelectedSize -= info.mSize;
                mSelectedCount -= info.mCount;
                trashInfos.add(info);
            }
        }
        return trashInfos;
    }

    /**
     * Recomputed from the entries on each call, so it can differ from mSelectedCount if the two
     * have drifted.
     */
    public int getSelectedCount() {
        int selectedCount = 0;
        if (mTrashInfoList != null) {
            int size = mTrashInfoList.size();
            for (int i = 0; i < size; i++) {
                SdkTrashInfo trashInfo = mTrashInfoList.get(i);
                selectedCount += trashInfo.getSelectedCount();
            }
        }
        return selectedCount;
    }

    public void sortSize() {
        // A failure while sorting is logged and swallowed, leaving the list in whatever order it
        // reached.
        try {
            if (mTrashInfoList != null && mTrashInfoList.size() > 1) {
                // Largest size first
                Comparator<SdkTrashInfo> comparator = new Comparator<SdkTrashInfo>() {
                    @Override
                    public int compare(SdkTrashInfo o1, SdkTrashInfo o2) {
                        // Compares by the sign of the long difference rather than casting it to
                        // int, so large sizes cannot be truncated; o1 of size 10 against o2 of
                        // size 30 gives 1, placing o2 first.
                        long diff = o2.mSize - o1.mSize;
                        if (diff < 0) {
                            return -1;
                        } else if (diff > 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                };
                mTrashInfoList.sort(comparator);
                // Children inside each group are then sorted with the same largest-first rule.
                for (SdkTrashInfo info : mTrashInfoList) {
                    if (info.mBundle == null) {
                        continue;
                    }
                    info.mBundle.setClassLoader(SdkTrashInfo.class.getClassLoader());
                    ArrayList<SdkTrashInfo> subList = info.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                    if (subList != null && subList.size() > 1) {
                        subList.sort(comparator);
                    }
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.warn(TAG, "sortSize() fail e: " + e);
        }
    }

    public static final Creator<SdkTrashClearCategory> CREATOR = new Creator<SdkTrashClearCategory>() {
        @Override
        public SdkTrashClearCategory createFromParcel(Parcel in) {
            return new SdkTrashClearCategory(in);
        }

        @Override
        public SdkTrashClearCategory[] newArray(int size) {
            return new SdkTrashClearCategory[size];
        }
    };

    /**
     * An unparcelled instance keeps the empty entry list from its field initializer, since only
     * the scalar fields are read.
     */
    protected SdkTrashClearCategory(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; booleans travel as ints
     * with 1 meaning true.
     */
    private void readFromParcel(Parcel in) {
        mDesc = in.readString();
        mType = in.readInt();
        mCount = in.readLong();
        mSize = in.readLong();
        mSelectedCount = in.readLong();
        mSelectedSize = in.readLong();
        mSelectedAll = in.readInt() == 1;
        mMediaFile = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDesc);
        dest.writeInt(mType);
        dest.writeLong(mCount);
        dest.writeLong(mSize);
        dest.writeLong(mSelectedCount);
        dest.writeLong(mSelectedSize);
        dest.writeInt(mSelectedAll ? 1 : 0);
        dest.writeInt(mMediaFile ? 1 : 0);
    }
}
