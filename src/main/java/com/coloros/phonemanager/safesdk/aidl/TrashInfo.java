/*
 * Describes one item of cleanable storage, or a group of such items, and carries it between
 * processes as a Parcelable. An instance whose mUIType is 1 acts as a group: its children are kept
 * as a parcelable list under "TrashInfo_sub_list" in mBundle, and the group methods read that list
 * from the bundle on each call. The totals mSize and mCount are updated by mergedSubInfo,
 * mergedInfo and removeSubInfo, while the selection queries recompute counts and sizes from each
 * child's mSelected flag. equals and hashCode compare package, UI type, size, description and
 * lower-cased path, so lookups with contains and remove depend on the current values of those
 * fields.
 */
package com.coloros.phonemanager.safesdk.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TrashInfo implements Parcelable, Cloneable {
    /**
     * Rebuilds an instance through the Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<TrashInfo> CREATOR = new Creator<TrashInfo>() {
        public TrashInfo createFromParcel(Parcel parcel) {
            return new TrashInfo(parcel);
        }

        public TrashInfo[] newArray(int size) {
            return new TrashInfo[size];
        }
    };
    private static final String TAG = "TrashInfo";
    public boolean mAdviceDelete;
    public String mAppName;
    /**
     * Set by clone to the hashCode of the source instance; getSubInfo compares children's hashes
     * against it.
     */
    public int mCloneIndex;
    /**
     * Item count: each constructor starts it at 1 for a single item, and a group built by
     * convertToUiGroupType starts at 0 and gains one per merged child.
     */
    public long mCount;
    public int mDataType;
    public String mDeleteAdviceStr;
    public String mDesc;
    public boolean mExpanded;
    public int mFromSDK;
    public boolean mInWhiteList;
    public int mLevel;
    public String mPackageName;
    public ArrayList<String> mPaths;
    public String mPath;
    public boolean mSelected;
    public int mSeparateDays;
    public long mSize;
    public int mType;
    /**
     * A value of 1 marks a group whose children are kept in mBundle; convertToUiGroupType sets 2
     * on the item it wraps.
     */
    public int mUIType;
    public int mWhiteListType;
    /**
     * Holds the children list for a group; it is parcelled whole, so the children travel with the
     * group.
     */
    public Bundle mBundle = new Bundle();
    public long mUpdateSize = 0;

    public TrashInfo() {
        this.mType = 0;
        this.mPaths = new ArrayList<>();
        this.mCount = 1;
    }

    /**
     * The defaults set here are then overwritten by readFromParcel, including mPaths and mBundle.
     */
    public TrashInfo(Parcel parcel) {
        this.mType = 0;
        this.mPaths = new ArrayList<>();
        this.mCount = 1;
        readFromParcel(parcel);
    }

    public TrashInfo(int type) {
        this.mType = type;
        this.mPaths = new ArrayList<>();
        this.mCount = 1;
    }

    /**
     * Must read in exactly the order writeToParcel writes, with booleans stored as ints 1 and 0.
     * The bundle is read with this class's loader so the nested TrashInfo children can be rebuilt
     * when the list is later read from it.
     */
    private void readFromParcel(Parcel parcel) {
        this.mFromSDK = parcel.readInt();
        this.mDesc = parcel.readString();
        this.mPath = parcel.readString();
        this.mPaths = parcel.readArrayList(String.class.getClassLoader());
        this.mSize = parcel.readLong();
        this.mCount = parcel.readLong();
        this.mSelected = parcel.readInt() == 1;
        this.mInWhiteList = parcel.readInt() == 1;
        this.mType = parcel.readInt();
        this.mDataType = parcel.readInt();
        this.mAdviceDelete = parcel.readInt() == 1;
        this.mDeleteAdviceStr = parcel.readString();
        this.mAppName = parcel.readString();
        this.mPackageName = parcel.readString();
        this.mUIType = parcel.readInt();
        this.mSeparateDays = parcel.readInt();
        this.mBundle = parcel.readBundle(TrashInfo.class.getClassLoader());
    }

    /**
     * The first path added becomes mPath. Duplicates in mPaths are skipped by exact,
     * case-sensitive string match, unlike equals, which lower-cases mPath.
     */
    public void addPath(String path) {
        if (this.mPath == null) {
            this.mPath = path;
        }
        if (!this.mPaths.contains(path)) {
            this.mPaths.add(path);
        }
    }

    /**
     * Returns false for any non-group. contains uses equals, so a different object with the same
     * package, UI type, size, description and path also counts as contained.
     */
    public boolean containSubInfo(TrashInfo trashInfo) {
        List children;
        if (this.mUIType == 1) {
            Bundle bundle = this.mBundle;
            if (bundle == null || (children = bundle.getParcelableArrayList("TrashInfo_sub_list")) == null || !children.contains(trashInfo)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Turns a single item into a new group holding it as its only child. It returns this unchanged
     * if this is already a group with a sub list. The group's description is the app name, or the
     * item's description when there is no app name. If the item's description would then equal the
     * group's, the child takes desc instead. For example, app "Foo" with desc "cache" gives group
     * "Foo" and child "cache".
     */
    public TrashInfo convertToUiGroupType(String desc) {
        if (getSubList() != null) {
            return this;
        }
        // Fills an empty description so that both the group and the child end up with text.
        if (TextUtils.isEmpty(this.mDesc)) {
            this.mDesc = desc;
        }
        TrashInfo trashInfo = new TrashInfo();
        trashInfo.mPackageName = this.mPackageName;
        trashInfo.mAppName = this.mAppName;
        trashInfo.mUIType = 1;
        trashInfo.mDataType = this.mDataType;
        trashInfo.mLevel = this.mLevel;
        trashInfo.mType = this.mType;
        String groupDesc;
        if (TextUtils.isEmpty(this.mAppName)) {
            groupDesc = this.mDesc;
        } else {
            groupDesc = this.mAppName;
        }
        trashInfo.mDesc = groupDesc;
        // Starts at zero because mergedSubInfo below raises the count to 1 and adds this item's
        // size to the group.
        trashInfo.mCount = 0;
        this.mUIType = 2;
        if (!this.mDesc.equals(trashInfo.mDesc)) {
            desc = this.mDesc;
        }
        this.mDesc = desc;
        // Runs after the child's mUIType and mDesc are final, so the list holds the item in its
        // grouped form.
        trashInfo.mergedSubInfo(this);
        return trashInfo;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TrashInfo)) {
            return false;
        }
        TrashInfo trashInfo = (TrashInfo) obj;
        // An empty or null path is compared as is, so a null path and an empty path are not equal.
        String lowerCase = TextUtils.isEmpty(this.mPath) ? this.mPath : this.mPath.toLowerCase(Locale.ROOT);
        String lowerCase2 = TextUtils.isEmpty(trashInfo.mPath) ? trashInfo.mPath : trashInfo.mPath.toLowerCase(Locale.ROOT);
        if (!TextUtils.equals(this.mPackageName, trashInfo.mPackageName) || this.mUIType != trashInfo.mUIType || this.mSize != trashInfo.mSize || !TextUtils.equals(this.mDesc, trashInfo.mDesc) || !TextUtils.equals(lowerCase, lowerCase2)) {
            return false;
        }
        return true;
    }

    /**
     * For a group, only children that are selected but lack mAdviceDelete are returned, never the
     * group itself; a plain item returns itself under the same test, or an empty list.
     */
    public ArrayList<TrashInfo> getCautiousInfoList() {
        ArrayList<TrashInfo> cautious = new ArrayList<>();
        if (this.mUIType == 1) {
            List<TrashInfo> children = this.mBundle.getParcelableArrayList("TrashInfo_sub_list");
            if (children != null && !children.isEmpty()) {
                int size = children.size();
                for (int i = 0; i < size; i++) {
                    TrashInfo trashInfo = children.get(i);
                    if (!trashInfo.mAdviceDelete && trashInfo.mSelected) {
                        cautious.add(trashInfo);
                    }
                }
            }
        } else if (!this.mAdviceDelete && this.mSelected) {
            cautious.add(this);
        }
        return cautious;
    }

    /**
     * For a group, counts unselected children, so three children with one selected give 2. A plain
     * item, or a group with no bundle, gives 1 when unselected and 0 when selected.
     */
    public long getNotSelectedCount() {
        Bundle bundle;
        if (this.mUIType == 1 && (bundle = this.mBundle) != null) {
            long count = 0;
            List<TrashInfo> children = bundle.getParcelableArrayList("TrashInfo_sub_list");
            if (children != null) {
                for (TrashInfo trashInfo : children) {
                    if (!trashInfo.mSelected) {
                        count++;
                    }
                }
            }
            return count;
        } else if (this.mSelected) {
            return 0;
        } else {
            return 1;
        }
    }

    public ArrayList<TrashInfo> getNotSelectedSubList() {
        Bundle bundle;
        ArrayList<TrashInfo> notSelected = new ArrayList<>();
        if (this.mUIType == 1 && (bundle = this.mBundle) != null) {
            List<TrashInfo> children = bundle.getParcelableArrayList("TrashInfo_sub_list");
            if (children != null) {
                for (TrashInfo trashInfo : children) {
                    if (!trashInfo.mSelected) {
                        notSelected.add(trashInfo);
                    }
                }
            }
        }
        return notSelected;
    }

    /**
     * The mirror of getNotSelectedCount: a group counts selected children, and a plain item gives
     * 1 only when selected.
     */
    public long getSelectedCount() {
        Bundle bundle;
        if (this.mUIType == 1 && (bundle = this.mBundle) != null) {
            long count = 0;
            List<TrashInfo> children = bundle.getParcelableArrayList("TrashInfo_sub_list");
            if (children != null) {
                for (TrashInfo trashInfo : children) {
                    if (trashInfo.mSelected) {
                        count++;
                    }
                }
            }
            return count;
        } else if (!this.mSelected) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Sums only the sizes of selected children and ignores the group's own mSize; for children of
     * 100 (selected) and 50 (unselected) it returns 100.
     */
    public long getSelectedSize() {
        Bundle bundle;
        if (this.mUIType == 1 && (bundle = this.mBundle) != null) {
            long selectedSize = 0;
            List<TrashInfo> children = bundle.getParcelableArrayList("TrashInfo_sub_list");
            if (children != null) {
                for (TrashInfo trashInfo : children) {
                    if (trashInfo.mSelected) {
                        selectedSize += trashInfo.mSize;
                    }
                }
            }
            return selectedSize;
        } else if (!this.mSelected) {
            return 0;
        } else {
            return this.mSize;
        }
    }

    public ArrayList<TrashInfo> getSelectedSubList() {
        Bundle bundle;
        ArrayList<TrashInfo> selected = new ArrayList<>();
        if (this.mUIType == 1 && (bundle = this.mBundle) != null) {
            List<TrashInfo> children = bundle.getParcelableArrayList("TrashInfo_sub_list");
            if (children != null) {
                for (TrashInfo trashInfo : children) {
                    if (trashInfo.mSelected) {
                        selected.add(trashInfo);
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Maps a clone back to the child it was copied from. The match fails if that child's
     * description, path, size, package or UI type changed after cloning, because its hash changes
     * with them. Returns null when this is not a group.
     */
    public TrashInfo getSubInfo(TrashInfo trashInfo) {
        Bundle bundle;
        if (this.mUIType == 1 && (bundle = this.mBundle) != null) {
            List<TrashInfo> children = bundle.getParcelableArrayList("TrashInfo_sub_list");
            if (children != null) {
                // A clone records the hash of the info it was cloned from
                for (TrashInfo child : children) {
                    if (child.hashCode() == trashInfo.mCloneIndex) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the list stored in the bundle, so adding or removing through it changes the group's
     * children without updating mSize or mCount.
     */
    public List<TrashInfo> getSubList() {
        Bundle bundle;
        if (this.mUIType != 1 || (bundle = this.mBundle) == null) {
            return null;
        }
        return bundle.getParcelableArrayList("TrashInfo_sub_list");
    }

    /**
     * Unlike clone, the children list is new but holds the same child objects, so selecting a
     * child through the copy also changes it in this group. mLevel, mWhiteListType and mCloneIndex
     * are not copied.
     */
    public TrashInfo groupClone() {
        TrashInfo trashInfo = new TrashInfo();
        trashInfo.mFromSDK = this.mFromSDK;
        trashInfo.mDesc = this.mDesc;
        trashInfo.mAppName = this.mAppName;
        trashInfo.mPackageName = this.mPackageName;
        trashInfo.mPath = this.mPath;
        trashInfo.mPaths = (ArrayList) this.mPaths.clone();
        trashInfo.mType = this.mType;
        trashInfo.mDataType = this.mDataType;
        trashInfo.mSize = this.mSize;
        trashInfo.mAdviceDelete = this.mAdviceDelete;
        trashInfo.mSelected = this.mSelected;
        trashInfo.mDeleteAdviceStr = this.mDeleteAdviceStr;
        trashInfo.mSeparateDays = this.mSeparateDays;
        trashInfo.mInWhiteList = this.mInWhiteList;
        trashInfo.mUIType = this.mUIType;
        trashInfo.mExpanded = this.mExpanded;
        trashInfo.mCount = this.mCount;
        List children = this.mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (children != null && !children.isEmpty()) {
            ArrayList copies = new ArrayList();
            copies.addAll(children);
            trashInfo.mBundle.putParcelableArrayList("TrashInfo_sub_list", copies);
        }
        return trashInfo;
    }

    /**
     * Uses the same fields as equals, with the same path lower-casing, so equal instances hash
     * alike.
     */
    public int hashCode() {
        String path = TextUtils.isEmpty(this.mPath) ? this.mPath : this.mPath.toLowerCase(Locale.ROOT);
        return Objects.hash(new Object[]{this.mDesc, path, Long.valueOf(this.mSize), this.mPackageName, Integer.valueOf(this.mUIType)});
    }

    /**
     * True only for a group whose bundle exists but whose list is absent or empty; a non-group
     * always gives false.
     */
    public boolean isGroupInfoEmpty() {
        List children;
        if (this.mUIType == 1) {
            Bundle bundle = this.mBundle;
            if (bundle != null && ((children = bundle.getParcelableArrayList("TrashInfo_sub_list")) == null || children.isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the other instance's totals and appends its children (the same objects) to this list,
     * creating the list if needed. A group of count 2 and size 300 merged with one of count 3 and
     * size 200 ends at count 5 and size 500. mUIType is left unchanged.
     */
    public void mergedInfo(TrashInfo trashInfo) {
        this.mCount += trashInfo.mCount;
        this.mSize += trashInfo.mSize;
        ArrayList otherChildren = trashInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
        ArrayList children = this.mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (children == null) {
            children = new ArrayList();
            this.mBundle.putParcelableArrayList("TrashInfo_sub_list", children);
        }
        if (otherChildren != null) {
            children.addAll(otherChildren);
        }
    }

    /**
     * Appends the given object itself, with no check for duplicates, so adding the same child
     * twice counts it and its size twice.
     */
    public void mergedSubInfo(TrashInfo trashInfo) {
        this.mCount++;
        this.mSize += trashInfo.mSize;
        ArrayList children = this.mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (children == null) {
            children = new ArrayList();
            this.mBundle.putParcelableArrayList("TrashInfo_sub_list", children);
        }
        children.add(trashInfo);
    }

    /**
     * The contains check comes first so the totals are adjusted only when a match exists. remove
     * drops the first equal child, which may be a different object from the argument; its size
     * matches, since mSize is part of equals.
     */
    public boolean removeSubInfo(TrashInfo trashInfo) {
        List children;
        if (this.mUIType == 1) {
            Bundle bundle = this.mBundle;
            if (bundle == null || (children = bundle.getParcelableArrayList("TrashInfo_sub_list")) == null || !children.contains(trashInfo)) {
                return false;
            }
            this.mSize -= trashInfo.mSize;
            this.mCount--;
            return children.remove(trashInfo);
        }
        return false;
    }

    /**
     * Returns true only when the child's state actually changes; the group's own totals are not
     * touched.
     */
    public boolean selectSubInfo(TrashInfo trashInfo, boolean selected) {
        if (!containSubInfo(trashInfo) || trashInfo.mSelected == selected) {
            return false;
        }
        trashInfo.setSelected(selected);
        return true;
    }

    /**
     * Returns {sizeDelta, countDelta} for only the children whose state flips, for the caller to
     * apply to its selected totals. With children of 10 (selected), 20 and 30 (unselected),
     * passing true gives {50, 2} and passing false gives {-10, -1}. A non-group returns {0, 0} and
     * its own mSelected is not changed.
     */
    public long[] setGroupState(boolean selected) {
        long sizeDelta = 0;
        long countDelta = 0;
        if (this.mUIType == 1 && this.mBundle != null) {
            List<TrashInfo> children = this.mBundle.getParcelableArrayList("TrashInfo_sub_list");
            if (children != null && !children.isEmpty()) {
                int size = children.size();
                for (int i = 0; i < size; i++) {
                    TrashInfo trashInfo = children.get(i);
                    if (trashInfo.mSelected != selected) {
                        trashInfo.mSelected = selected;
                        long childSize = trashInfo.mSize;
                        if (!selected) {
                            childSize = -childSize;
                        }
                        sizeDelta += childSize;
                        countDelta += selected ? 1 : -1;
                    }
                }
            }
        }
        return new long[]{sizeDelta, countDelta};
    }

    /**
     * The first element replaces mPath, and every element is appended to mPaths without the
     * duplicate check that addPath makes. A null or empty list changes nothing.
     */
    public void setPaths(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            this.mPath = paths.get(0);
            this.mPaths.addAll(paths);
        }
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    /**
     * Lists scalar fields only; mPaths and the children do not appear.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TrashInfo [mDesc=");
        sb.append(this.mDesc);
        sb.append(", mPath=");
        sb.append(this.mPath);
        sb.append(", mSize=");
        sb.append(this.mSize);
        sb.append(", mCount=");
        sb.append(this.mCount);
        sb.append(", mSelected=");
        sb.append(this.mSelected);
        sb.append(", mAdviceDelete=");
        sb.append(this.mAdviceDelete);
        sb.append(", mDeleteAdviceStr=");
        sb.append(this.mDeleteAdviceStr);
        sb.append(", mAppName=");
        sb.append(this.mAppName);
        sb.append(", mPackageName=");
        sb.append(this.mPackageName);
        sb.append(", mType=");
        sb.append(this.mType);
        sb.append(", mUIType=");
        sb.append(this.mUIType);
        sb.append(", mDataType=");
        sb.append(this.mDataType);
        sb.append(", mLevel=");
        sb.append(this.mLevel);
        sb.append(']');
        return sb.toString();
    }

    /**
     * The write order is the contract with readFromParcel. mLevel, mExpanded, mWhiteListType,
     * mCloneIndex and mUpdateSize are not written, so the receiving side sees their defaults.
     * Children inside mBundle are written through their own writeToParcel.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mFromSDK);
        parcel.writeString(this.mDesc);
        parcel.writeString(this.mPath);
        parcel.writeList(this.mPaths);
        parcel.writeLong(this.mSize);
        parcel.writeLong(this.mCount);
        parcel.writeInt(this.mSelected ? 1 : 0);
        parcel.writeInt(this.mInWhiteList ? 1 : 0);
        parcel.writeInt(this.mType);
        parcel.writeInt(this.mDataType);
        parcel.writeInt(this.mAdviceDelete ? 1 : 0);
        parcel.writeString(this.mDeleteAdviceStr);
        parcel.writeString(this.mAppName);
        parcel.writeString(this.mPackageName);
        parcel.writeInt(this.mUIType);
        parcel.writeInt(this.mSeparateDays);
        parcel.writeBundle(this.mBundle);
    }

    /**
     * Clones each child recursively, and each cloned child records its own original's hash. So for
     * a cloned group, the original group's getSubInfo can find the source child of any cloned
     * child. Without children, the copy keeps the empty Bundle from the field initializer.
     */
    public TrashInfo clone() throws CloneNotSupportedException {
        TrashInfo trashInfo = new TrashInfo();
        trashInfo.mFromSDK = this.mFromSDK;
        trashInfo.mDesc = this.mDesc;
        trashInfo.mAppName = this.mAppName;
        trashInfo.mPackageName = this.mPackageName;
        trashInfo.mPath = this.mPath;
        trashInfo.mPaths = (ArrayList) this.mPaths.clone();
        trashInfo.mType = this.mType;
        trashInfo.mDataType = this.mDataType;
        trashInfo.mSize = this.mSize;
        trashInfo.mAdviceDelete = this.mAdviceDelete;
        trashInfo.mSelected = this.mSelected;
        trashInfo.mDeleteAdviceStr = this.mDeleteAdviceStr;
        trashInfo.mSeparateDays = this.mSeparateDays;
        trashInfo.mInWhiteList = this.mInWhiteList;
        trashInfo.mUIType = this.mUIType;
        trashInfo.mExpanded = this.mExpanded;
        trashInfo.mCount = this.mCount;
        trashInfo.mWhiteListType = this.mWhiteListType;
        Bundle bundle = this.mBundle;
        if (bundle != null) {
            List<TrashInfo> children = bundle.getParcelableArrayList("TrashInfo_sub_list");
            if (children != null && !children.isEmpty()) {
                trashInfo.mBundle = new Bundle();
                ArrayList copies = new ArrayList();
                for (TrashInfo subInfo : children) {
                    copies.add(subInfo.clone());
                }
                trashInfo.mBundle.putParcelableArrayList("TrashInfo_sub_list", copies);
            }
        }
        trashInfo.mCloneIndex = hashCode();
        return trashInfo;
    }
}
