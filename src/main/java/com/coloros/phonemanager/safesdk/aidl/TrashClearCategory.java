/*
 * Keeps one category of clearable items as running totals (count, size and the selected share of
 * each) plus a list of entries. An entry with mUIType 1 is a group that holds its sub-entries in
 * mBundle under "TrashInfo_sub_list". The add methods fold new items into the totals and either
 * merge them into an existing entry or append them. The remove, select and clear methods change
 * the list and adjust the same totals. Only the totals, description, type and two flags travel
 * through a Parcel.
 */
package com.coloros.phonemanager.safesdk.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrashClearCategory implements Parcelable {
    private static final String TAG = "TrashClearCategory";
    /**
     * Parcelable factory; createFromParcel reads the fields in the order writeToParcel writes
     * them.
     */
    public static final Creator<TrashClearCategory> CREATOR = new Creator<TrashClearCategory>() {

        public TrashClearCategory createFromParcel(Parcel in) {
            return new TrashClearCategory(in);
        }

        public TrashClearCategory[] newArray(int size) {
            return new TrashClearCategory[size];
        }
    };
    /**
     * The totals are kept in step with mTrashInfoList by the add, remove, select and clear
     * methods. An mCount of zero or less makes isEmpty report true even while entries remain.
     */
    public long mCount;
    public String mDesc;
    /**
     * Defaults to true and is changed here only by unparceling.
     */
    public boolean mMediaFile = true;
    /**
     * Carried through the Parcel, but not updated by selectAllState or any other method here.
     */
    public boolean mSelectedAll;
    public long mSelectedCount;
    public long mSelectedSize;
    public long mSize;
    /**
     * Holds the top-level entries. As a CopyOnWriteArrayList, its iterators walk a snapshot, so
     * removals made during a loop, as in removeTrashInfo(String), do not disturb the iteration.
     */
    public CopyOnWriteArrayList<TrashInfo> mTrashInfoList = new CopyOnWriteArrayList<>();
    public int mType;

    @Override
    public int describeContents() {
        return 0;
    }

    public TrashClearCategory() {
    }

    public TrashClearCategory(int type) {
        this.mType = type;
    }

    protected TrashClearCategory(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Field order must match writeToParcel exactly, and booleans arrive as ints where 1 means true
     * and anything else false. The entry list is not read, so an unparceled instance has an empty
     * list while its totals may be non-zero.
     */
    private void readFromParcel(Parcel in) {
        this.mDesc = in.readString();
        this.mType = in.readInt();
        this.mCount = in.readLong();
        this.mSize = in.readLong();
        this.mSelectedCount = in.readLong();
        this.mSelectedSize = in.readLong();
        boolean mediaFile = true;
        this.mSelectedAll = in.readInt() == 1;
        if (in.readInt() != 1) {
            mediaFile = false;
        }
        this.mMediaFile = mediaFile;
    }

    /**
     * Resets the totals and the entries, but leaves mDesc, mType and both flags as they were.
     */
    public void clear() {
        this.mCount = 0;
        this.mSelectedCount = 0;
        this.mSize = 0;
        this.mSelectedSize = 0;
        CopyOnWriteArrayList<TrashInfo> copyOnWriteArrayList = this.mTrashInfoList;
        if (copyOnWriteArrayList != null) {
            copyOnWriteArrayList.clear();
        }
    }

    /**
     * The totals grow by the entry's counts even when it is merged rather than appended. Only
     * group entries (mUIType 1) are merged. Type 4 matches an existing entry on both package and
     * description, and types 2 and 64 match on description alone; the first match absorbs the new
     * entry through mergedInfo. Example: adding a type 4 group for package P and description D,
     * when such an entry exists, leaves the list length unchanged.
     */
    public void addFirstLevelInfo(TrashInfo info) {
        this.mCount += info.mCount;
        this.mSelectedCount += info.getSelectedCount();
        this.mSize += info.mSize;
        this.mSelectedSize += info.getSelectedSize();
        if (info.mUIType == 1) {
            if (info.mType == 4) {
                Iterator<TrashInfo> it = this.mTrashInfoList.iterator();
                while (it.hasNext()) {
                    TrashInfo tmpInfo = it.next();
                    if (TextUtils.equals(tmpInfo.mPackageName, info.mPackageName) && TextUtils.equals(tmpInfo.mDesc, info.mDesc)) {
                        tmpInfo.mergedInfo(info);
                        return;
                    }
                }
            } else if (info.mType == 2 || info.mType == 64) {
                Iterator<TrashInfo> it2 = this.mTrashInfoList.iterator();
                while (it2.hasNext()) {
                    TrashInfo tmpInfo2 = it2.next();
                    if (TextUtils.equals(tmpInfo2.mDesc, info.mDesc)) {
                        tmpInfo2.mergedInfo(info);
                        return;
                    }
                }
            }
        }
        this.mTrashInfoList.add(info);
    }

    /**
     * Wraps a single entry in a new group (mUIType 1) named after the entry's app name, with the
     * entry as the only item of its sub list. Type 32 is folded into type 4 so that both group
     * together.
     */
    private TrashInfo createGroupInfo(TrashInfo info) {
        TrashInfo groupInfo = new TrashInfo();
        groupInfo.mFromSDK = info.mFromSDK;
        if (info.mType == 4 || info.mType == 32) {
            groupInfo.mType = 4;
        } else {
            groupInfo.mType = info.mType;
        }
        groupInfo.mAppName = info.mAppName;
        groupInfo.mDesc = info.mAppName;
        groupInfo.mPackageName = info.mPackageName;
        groupInfo.mSize = info.mSize;
        groupInfo.mUIType = 1;
        ArrayList<TrashInfo> listInfo = new ArrayList<>();
        listInfo.add(info);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("TrashInfo_sub_list", listInfo);
        groupInfo.mBundle = bundle;
        return groupInfo;
    }

    /**
     * Each call counts as one item whatever info.mCount holds, and the selected totals grow only
     * when info is selected. The first entry with the same package, of any UI type, absorbs it
     * through mergedSubInfo; otherwise a new group is made. Example: sub-entries of sizes 10
     * (selected) and 20 for one package give count 2, selected count 1, size 30, selected size 10
     * and one group.
     */
    public void addSubLevelInfo(TrashInfo info) {
        boolean selected = true;
        this.mCount++;
        long selectedCount = this.mSelectedCount;
        if (!info.mSelected) {
            selected = false;
        }
        this.mSelectedCount = selectedCount + (selected ? 1 : 0);
        this.mSize += info.mSize;
        this.mSelectedSize += info.mSelected ? info.mSize : 0;
        boolean find = false;
        Iterator<TrashInfo> it = this.mTrashInfoList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TrashInfo trashInfo = it.next();
            if (TextUtils.equals(trashInfo.mPackageName, info.mPackageName)) {
                trashInfo.mergedSubInfo(info);
                find = true;
                break;
            }
        }
        if (!find) {
            this.mTrashInfoList.add(createGroupInfo(info));
        }
    }

    /**
     * A top-level match is removed directly. Otherwise each group is asked to drop info as a
     * sub-entry, and a group left empty is removed too. The totals fall by info.mSize and
     * info.mCount, and the selected totals fall only when info is selected. Returns false for an
     * empty list or when nothing matched.
     */
    public boolean removeTrashInfo(TrashInfo info) {
        CopyOnWriteArrayList<TrashInfo> copyOnWriteArrayList = this.mTrashInfoList;
        if (copyOnWriteArrayList != null && !copyOnWriteArrayList.isEmpty()) {
            if (this.mTrashInfoList.contains(info)) {
                this.mTrashInfoList.remove(info);
                this.mSize -= info.mSize;
                this.mCount -= info.mCount;
                if (info.mSelected) {
                    this.mSelectedSize -= info.mSize;
                    this.mSelectedCount -= info.mCount;
                }
                return true;
            }
            int count = this.mTrashInfoList.size();
            for (int i = 0; i < count; i++) {
                if (this.mTrashInfoList.size() == 0) {
                    return true;
                }
                TrashInfo trashInfo = this.mTrashInfoList.get(i);
                if (trashInfo != null && trashInfo.removeSubInfo(info)) {
                    this.mSize -= info.mSize;
                    this.mCount -= info.mCount;
                    if (info.mSelected) {
                        this.mSelectedSize -= info.mSize;
                        this.mSelectedCount -= info.mCount;
                    }
                    if (trashInfo.isGroupInfoEmpty()) {
                        this.mTrashInfoList.remove(trashInfo);
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Acts only on selected entries, and lowers each count by one rather than by info.mCount. For
     * a sub-entry, the group's own mSize drops as well, and the group is removed once its sub list
     * is empty.
     */
    public boolean removeSelectTrashInfo(TrashInfo info) {
        if (info.mSelected) {
            CopyOnWriteArrayList<TrashInfo> copyOnWriteArrayList = this.mTrashInfoList;
            if (copyOnWriteArrayList != null && !copyOnWriteArrayList.isEmpty()) {
                if (this.mTrashInfoList.contains(info)) {
                    this.mTrashInfoList.remove(info);
                    this.mSize -= info.mSize;
                    this.mCount--;
                    this.mSelectedSize -= info.mSize;
                    this.mSelectedCount--;
                    return true;
                }
                int count = this.mTrashInfoList.size();
                for (int i = 0; i < count; i++) {
                    TrashInfo groupInfo = this.mTrashInfoList.get(i);
                    if (groupInfo.mBundle != null) {
                        // The class loader is set before the read so that parcelled TrashInfo
                        // objects in the bundle can be instantiated.
                        groupInfo.mBundle.setClassLoader(TrashInfo.class.getClassLoader());
                        ArrayList<TrashInfo> subInfoList = groupInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                        if (subInfoList != null && !subInfoList.isEmpty() && subInfoList.contains(info)) {
                            subInfoList.remove(info);
                            groupInfo.mSize -= info.mSize;
                            this.mSize -= info.mSize;
                            this.mCount--;
                            this.mSelectedSize -= info.mSize;
                            this.mSelectedCount--;
                            if (subInfoList.isEmpty()) {
                                this.mTrashInfoList.remove(groupInfo);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * This is not a pure check. When info is found inside a group, info.mUpdateSize is added to
     * the group size, the category size and the selected size. A type 128 entry whose size is zero
     * makes the whole group be removed. A direct top-level match returns true without touching any
     * total.
     */
    public boolean containTrashInfo(TrashInfo info) {
        CopyOnWriteArrayList<TrashInfo> copyOnWriteArrayList = this.mTrashInfoList;
        if (copyOnWriteArrayList == null || copyOnWriteArrayList.isEmpty()) {
            return false;
        }
        if (this.mTrashInfoList.contains(info)) {
            return true;
        }
        Iterator<TrashInfo> it = this.mTrashInfoList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TrashInfo trashInfo = it.next();
            if (trashInfo != null && trashInfo.mUIType == 1 && trashInfo.containSubInfo(info)) {
                trashInfo.mSize += info.mUpdateSize;
                this.mSize += info.mUpdateSize;
                this.mSelectedSize += info.mUpdateSize;
                if (info.mType == 128 && info.mSize == 0) {
                    this.mTrashInfoList.remove(trashInfo);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True when the count is zero or below, or when there are no entries, so either the totals or
     * the list alone can make the category empty.
     */
    public boolean isEmpty() {
        return this.mCount <= 0 || this.mTrashInfoList == null || this.mTrashInfoList.isEmpty();
    }

    /**
     * Removes every top-level entry whose package equals pkgName, subtracts its full and selected
     * totals, and returns the removed entries. Sub-entries inside groups are not searched. A null
     * name or an empty list gives an empty result.
     */
    public ArrayList<TrashInfo> removeTrashInfo(String pkgName) {
        ArrayList<TrashInfo> removeList = new ArrayList<>();
        if (!(pkgName == null || this.mTrashInfoList == null || this.mTrashInfoList.isEmpty())) {
            Iterator<TrashInfo> it = this.mTrashInfoList.iterator();
            while (it.hasNext()) {
                TrashInfo info = it.next();
                if (pkgName.equals(info.mPackageName)) {
                    this.mTrashInfoList.remove(info);
                    this.mSize -= info.mSize;
                    this.mCount -= info.mCount;
                    this.mSelectedSize -= info.getSelectedSize();
                    this.mSelectedCount -= info.getSelectedCount();
                    removeList.add(info);
                }
            }
        }
        return removeList;
    }

    /**
     * A sub-entry (mUIType 2) is looked up in each entry through getSubInfo. Any other info is
     * matched by comparing a list element's hashCode with info.mCloneIndex. Returns null when
     * nothing matches.
     */
    public TrashInfo getTrashInfo(TrashInfo info) {
        CopyOnWriteArrayList<TrashInfo> copyOnWriteArrayList = this.mTrashInfoList;
        if (!(copyOnWriteArrayList == null || copyOnWriteArrayList.isEmpty())) {
            int count = this.mTrashInfoList.size();
            for (int i = 0; i < count && this.mTrashInfoList.size() > 0; i++) {
                TrashInfo trashInfo = this.mTrashInfoList.get(i);
                if (info.mUIType == 2) {
                    TrashInfo tmpInfo = trashInfo.getSubInfo(info);
                    if (tmpInfo != null) {
                        return tmpInfo;
                    }
                } else if (trashInfo.hashCode() == info.mCloneIndex) {
                    return trashInfo;
                }
            }
        }
        return null;
    }

    /**
     * Collects the selected sub-entries of the given type from group entries only; top-level
     * entries that are not groups are never returned, whatever their type.
     */
    public ArrayList<TrashInfo> getTrashInfoByType(int type) {
        ArrayList<TrashInfo> selectedOfType = new ArrayList<>();
        CopyOnWriteArrayList<TrashInfo> trashInfoList = this.mTrashInfoList;
        if (!(trashInfoList == null || trashInfoList.isEmpty())) {
            int count = this.mTrashInfoList.size();
            for (int i = 0; i < count; i++) {
                TrashInfo trashInfo = this.mTrashInfoList.get(i);
                if (trashInfo.mUIType == 1 && trashInfo.mBundle != null) {
                    trashInfo.mBundle.setClassLoader(TrashInfo.class.getClassLoader());
                    ArrayList<TrashInfo> subInfoList = trashInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                    if (!(subInfoList == null || subInfoList.isEmpty())) {
                        Iterator<TrashInfo> it = subInfoList.iterator();
                        while (it.hasNext()) {
                            TrashInfo subInfo = it.next();
                            if (subInfo != null && subInfo.mSelected && subInfo.mType == type) {
                                selectedOfType.add(subInfo);
                            }
                        }
                    }
                }
            }
        }
        return selectedOfType;
    }

    /**
     * For a top-level entry, nothing changes and false is returned when the entry is already in
     * the requested state or is a group; otherwise the totals move by its size and count before
     * setSelected. For a sub-entry, the first group whose selectSubInfo succeeds wins, and the
     * totals move in the direction of info.mSelected as read after that call.
     */
    public boolean selectTrashInfo(TrashInfo info, boolean select) {
        CopyOnWriteArrayList<TrashInfo> copyOnWriteArrayList = this.mTrashInfoList;
        if (copyOnWriteArrayList != null && !copyOnWriteArrayList.isEmpty()) {
            if (this.mTrashInfoList.contains(info)) {
                if (info.mSelected == select || info.mUIType == 1) {
                    return false;
                }
                if (info.mSelected) {
                    this.mSelectedSize -= info.mSize;
                    this.mSelectedCount -= info.mCount;
                } else {
                    this.mSelectedSize += info.mSize;
                    this.mSelectedCount += info.mCount;
                }
                info.setSelected(select);
                return true;
            }
            Iterator<TrashInfo> it = this.mTrashInfoList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                TrashInfo trashInfo = it.next();
                if (trashInfo.selectSubInfo(info, select)) {
                    if (info.mSelected) {
                        this.mSelectedSize += info.mSize;
                        this.mSelectedCount += info.mCount;
                    } else {
                        this.mSelectedSize -= info.mSize;
                        this.mSelectedCount -= info.mCount;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets every entry, with groups going through setGroupState. The full totals are then copied
     * into the selected totals, or the selected totals are zeroed, rather than being summed from
     * the entries. Returns false only for an empty list.
     */
    public boolean selectAllState(boolean select) {
        CopyOnWriteArrayList<TrashInfo> copyOnWriteArrayList = this.mTrashInfoList;
        if (copyOnWriteArrayList == null || copyOnWriteArrayList.isEmpty()) {
            return false;
        }
        Iterator<TrashInfo> it = this.mTrashInfoList.iterator();
        while (it.hasNext()) {
            TrashInfo info = it.next();
            if (info != null) {
                if (info.mUIType == 1) {
                    info.setGroupState(select);
                } else {
                    info.mSelected = select;
                }
            }
        }
        if (select) {
            this.mSelectedSize = this.mSize;
            this.mSelectedCount = this.mCount;
        } else {
            this.mSelectedSize = 0;
            this.mSelectedCount = 0;
        }
        return true;
    }

    /**
     * Returns the change reported by setGroupState: index 0 is added to the selected size and
     * index 1 to the selected count. A non-group entry leaves the totals alone and yields {0, 0}.
     */
    public long[] selectGroupInfo(TrashInfo groupInfo, boolean select) {
        long[] ret = new long[2];
        if (groupInfo.mUIType == 1) {
            ret = groupInfo.setGroupState(select);
            this.mSelectedSize += ret[0];
            this.mSelectedCount += ret[1];
        }
        return ret;
    }

    public void sortSize() {
        try {
            if (this.mTrashInfoList != null && this.mTrashInfoList.size() > 1) {
                // Compares by the sign of a long difference instead of casting it to int, which
                // could flip the sign for large sizes. With o1 of 10 and o2 of 30 the result is 1,
                // so larger sizes come first.
                Comparator<TrashInfo> comparable = new Comparator<TrashInfo>() {

                    public int compare(TrashInfo o1, TrashInfo o2) {
                        long res = o2.mSize - o1.mSize;
                        if (res < 0) {
                            return -1;
                        }
                        return res > 0 ? 1 : 0;
                    }
                };
                // Top-level entries are sorted first, then the sub list of each group holding more
                // than one item, using the same comparator.
                this.mTrashInfoList.sort(comparable);
                Iterator<TrashInfo> it = this.mTrashInfoList.iterator();
                while (it.hasNext()) {
                    TrashInfo info = it.next();
                    // Entries without an mBundle have no sub list and are skipped.
                    if (info.mBundle == null) {
                        continue;
                    }
                    info.mBundle.setClassLoader(TrashInfo.class.getClassLoader());
                    ArrayList<TrashInfo> subInfoList = info.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                    if (subInfoList != null && subInfoList.size() > 1) {
                        subInfoList.sort(comparable);
                    }
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "sortSize() fail e: " + e);
        }
    }

    /**
     * Removes every selected item and returns them. A selected non-group or bundle-less entry is
     * removed whole. A group loses only its selected sub-entries and is dropped when none remain
     * or its sub list was already empty. Example: a group with sub-entries of 5 (selected) and 7
     * loses the first, and the group size, category size and selected size each drop by 5.
     */
    public ArrayList<TrashInfo> clearAllSelected() {
        ArrayList<TrashInfo> removeList = new ArrayList<>();
        CopyOnWriteArrayList<TrashInfo> copyOnWriteArrayList = this.mTrashInfoList;
        if (!(copyOnWriteArrayList == null || copyOnWriteArrayList.isEmpty())) {
            int count = this.mTrashInfoList.size();
            for (int i = 0; i < count; i++) {
                if (this.mTrashInfoList.size() == 0) {
                    return removeList;
                }
                TrashInfo groupInfo = this.mTrashInfoList.get(i);
                if (groupInfo.mUIType != 1 || groupInfo.mBundle == null) {
                    if (groupInfo.mSelected) {
                        this.mTrashInfoList.remove(groupInfo);
                        // After a removal, the index and the bound both step back so that the
                        // element shifted into slot i is checked next.
                        count--;
                        i--;
                        this.mSize -= groupInfo.mSize;
                        this.mCount -= groupInfo.mCount;
                        this.mSelectedSize -= groupInfo.mSize;
                        this.mSelectedCount -= groupInfo.mCount;
                        removeList.add(groupInfo);
                    }
                } else {
                    groupInfo.mBundle.setClassLoader(TrashInfo.class.getClassLoader());
                    ArrayList<TrashInfo> subInfoList = groupInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
                    if (subInfoList == null || subInfoList.isEmpty()) {
                        // An empty group is removed without changing any totals.
                        this.mTrashInfoList.remove(groupInfo);
                        i--;
                        count--;
                    } else {
                        int subCount = subInfoList.size();
                        long removeSubSize = 0;
                        int j = 0;
                        while (j < subCount) {
                            TrashInfo subInfo = subInfoList.get(j);
                            if (subInfo.mSelected) {
                                subInfoList.remove(subInfo);
                                subCount--;
                                // The same step-back as in the outer loop, applied to the sub
                                // list.
                                j--;
                                removeSubSize += subInfo.mSize;
                                this.mSize -= subInfo.mSize;
                                this.mCount -= subInfo.mCount;
                                this.mSelectedSize -= subInfo.mSize;
                                this.mSelectedCount -= subInfo.mCount;
                                removeList.add(subInfo);
                            }
                            j++;
                        }
                        if (!subInfoList.isEmpty()) {
                            groupInfo.mSize -= removeSubSize;
                            // Stores the group back at index i after its size has been lowered.
                            this.mTrashInfoList.set(i, groupInfo);
                        } else {
                            this.mTrashInfoList.remove(groupInfo);
                            count--;
                            i--;
                        }
                    }
                }
            }
        }
        return removeList;
    }

    /**
     * Writes the same fields in the order readFromParcel reads them; the entry list is left out.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDesc);
        dest.writeInt(this.mType);
        dest.writeLong(this.mCount);
        dest.writeLong(this.mSize);
        dest.writeLong(this.mSelectedCount);
        dest.writeLong(this.mSelectedSize);
        dest.writeInt(this.mSelectedAll ? 1 : 0);
        dest.writeInt(this.mMediaFile ? 1 : 0);
    }

    /**
     * Recomputes the selected count from each entry's getSelectedCount rather than reading
     * mSelectedCount, adding into an int through a cast.
     */
    public int getSelectedCount() {
        int selectedCount = 0;
        CopyOnWriteArrayList<TrashInfo> copyOnWriteArrayList = this.mTrashInfoList;
        if (copyOnWriteArrayList != null) {
            int size = copyOnWriteArrayList.size();
            for (int i = 0; i < size; i++) {
                selectedCount = (int) (((long) selectedCount) + this.mTrashInfoList.get(i).getSelectedCount());
            }
        }
        return selectedCount;
    }
}
