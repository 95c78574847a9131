/*
 * SdkTrashInfo describes one cleanable trash item that is either a standalone entry or a group
 * (mUIType 1) whose children are SdkTrashInfo objects stored in mBundle under the key
 * "TrashInfo_sub_list". Every group helper starts by fetching that list. When the item is not a
 * group, or the list is absent, the helpers fall back to the item's own mSelected, mSize and so
 * on. convertToUiGroupType wraps a standalone entry in a new group and marks the entry with
 * mUIType 2. clone records the original's hashCode in mCloneIndex, and getSubInfo uses it to map a
 * clone back to the live child. equals and hashCode both key on package, UI type, size,
 * description and a lower-cased path, and list lookups depend on that.
 */
package com.oplus.phonemanager.clear.sdkengine;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SdkTrashInfo implements Parcelable, Cloneable {

    private static final String TAG = SdkTrashInfo.class.getSimpleName();
    public ArrayList<String> mPaths = new ArrayList<>();
    public int mFromSDK;
    public String mDesc;
    public String mPath;
    public long mSize;
    /**
     * Starts at 1 so a single entry counts as one item. convertToUiGroupType resets a new group to
     * 0 before adding its child.
     */
    public long mCount = 1;
    public boolean mSelected;
    public boolean mInWhiteList;
    public int mType;
    public int mDataType;
    public boolean mAdviceDelete;
    public String mDeleteAdviceStr;
    public String mAppName;
    public String mPackageName;
    /**
     * mLevel, mWhiteListType, mExpanded, mUpdateSize and mCloneIndex are not written by
     * writeToParcel, so an unparcelled copy holds their defaults.
     */
    public int mLevel;
    public int mWhiteListType;
    public int mUIType;
    public int mSeparateDays;
    //界面需要的标识，不需要parcelable
    public boolean mExpanded;
    /**
     * Holds the child list for groups. readFromParcel replaces this instance with the bundle read
     * from the parcel.
     */
    public Bundle mBundle = new Bundle();
    public long mUpdateSize = 0;
    /**
     * Set only by clone, to the source object's hashCode at that moment. getSubInfo matches it
     * against children's current hash codes.
     */
    public int mCloneIndex;


    public SdkTrashInfo() {

    }

    public SdkTrashInfo(int type) {
        mType = type;
    }

    /**
     * Field initializers run first, then readFromParcel overwrites mPaths and mBundle with what
     * the parcel holds.
     */
    public SdkTrashInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SdkTrashInfo> CREATOR = new Creator<SdkTrashInfo>() {
        @Override
        public SdkTrashInfo createFromParcel(Parcel in) {
            return new SdkTrashInfo(in);
        }

        @Override
        public SdkTrashInfo[] newArray(int size) {
            return new SdkTrashInfo[size];
        }
    };

    /**
     * The read order must mirror writeToParcel exactly, one call per field in the same position,
     * or every later field is misread. Booleans travel as ints, with 1 meaning true.
     */
    private void readFromParcel(Parcel in) {
        mFromSDK = in.readInt();
        mDesc = in.readString();
        mPath = in.readString();
        mPaths = in.readArrayList(String.class.getClassLoader());
        mSize = in.readLong();
        mCount = in.readLong();
        mSelected = in.readInt() == 1;
        mInWhiteList = in.readInt() == 1;
        mType = in.readInt();
        mDataType = in.readInt();
        mAdviceDelete = in.readInt() == 1;
        mDeleteAdviceStr = in.readString();
        mAppName = in.readString();
        mPackageName = in.readString();
        mUIType = in.readInt();
        mSeparateDays = in.readInt();
        // The class loader is passed so the SdkTrashInfo children inside the bundle can be
        // recreated when the sub list is read.
        mBundle = in.readBundle(SdkTrashInfo.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFromSDK);
        dest.writeString(mDesc);
        dest.writeString(mPath);
        dest.writeList(mPaths);
        dest.writeLong(mSize);
        dest.writeLong(mCount);
        dest.writeInt(mSelected ? 1 : 0);
        dest.writeInt(mInWhiteList ? 1 : 0);
        dest.writeInt(mType);
        dest.writeInt(mDataType);
        dest.writeInt(mAdviceDelete ? 1 : 0);
        dest.writeString(mDeleteAdviceStr);
        dest.writeString(mAppName);
        dest.writeString(mPackageName);
        dest.writeInt(mUIType);
        dest.writeInt(mSeparateDays);
        dest.writeBundle(mBundle);
    }

    /**
     * 将path加入到自身集合中
     */
    public void addPath(String path) {
        // The first path ever added becomes the primary mPath. Later paths only extend mPaths,
        // which drops exact duplicates: adding "/a" twice stores one entry, but "/A" and "/a" are
        // kept apart.
        if (mPath == null) {
            mPath = path;
        }
        if (!mPaths.contains(path)) {
            mPaths.add(path);
        }
    }

    /**
     * Unlike addPath, this overwrites mPath with the first element even when mPath is already set.
     * It appends without removing duplicates and ignores a null or empty list.
     */
    public void setPaths(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            mPath = paths.get(0);
            mPaths.addAll(paths);
        }
    }

    /**
     * Sets the selected state of every sub item and returns the size and count deltas.
     */
    public long[] setGroupState(boolean selected) {
        long size = 0;
        long count = 0;
        if (mUIType != 1) {
            return new long[]{size, count};
        }
        if (mBundle == null) {
            return new long[]{size, count};
        }
        List<SdkTrashInfo> subInfoList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subInfoList == null || subInfoList.isEmpty()) {
            return new long[]{size, count};
        }
        int size1 = subInfoList.size();
        for (int i = 0; i < size1; i++) {
            SdkTrashInfo subTrashInfo = subInfoList.get(i);
            if (subTrashInfo.mSelected!=selected) {
                subTrashInfo.mSelected = selected;
                long temp = subTrashInfo.mSize;
                if (selected) {
                    size += temp;
                } else {
                    size -= temp;
                }
                if (selected) {
                    count += 1;
                } else {
                    count -= 1;
                }
            }
        }
        return new long[]{size, count};
    }

    /**
     * A non-group, or a group without a bundle, reports its own mSize only when selected. A group
     * whose bundle lacks the list reports 0. Otherwise it sums mSize over the selected children.
     */
    public long getSelectedSize() {
        long size = 0;
        if (mUIType!=1) {
            return mSelected?mSize:size;
        }
        if (mBundle==null) {
            return mSelected?mSize:size;
        }
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList==null) {
            return size;
        }
        for (SdkTrashInfo someTrashInfo : subList) {
            if (someTrashInfo.mSelected) {
                size += someTrashInfo.mSize;
            }
        }
        return size;
    }

    /**
     * Each selected child adds exactly 1, whatever that child's own mCount is.
     */
    public long getSelectedCount() {
        long count = 0;
        if (mUIType!=1) {
            count += mSelected?1:0;
            return count;
        }
        if (mBundle==null) {
            count += mSelected?1:0;
            return count;
        }
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList==null) {
            return count;
        }
        for (SdkTrashInfo someTrashInfo : subList) {
            if (someTrashInfo.mSelected) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Returns a new list holding the selected children. A non-group yields an empty list, not
     * itself.
     */
    public ArrayList<SdkTrashInfo> getSelectedSubList() {
        ArrayList<SdkTrashInfo> rslt = new ArrayList<>();
        if (mUIType!=1) {
            return rslt;
        }
        if (mBundle==null) {
            return rslt;
        }
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList==null) {
            return rslt;
        }
        for (SdkTrashInfo someTrashInfo : subList) {
            if (someTrashInfo.mSelected) {
                rslt.add(someTrashInfo);
            }
        }
        return rslt;
    }

    /**
     * The mirror of getSelectedCount: a standalone entry gives 1 when unselected, and a group
     * counts its unselected children.
     */
    public long getNotSelectedCount() {
        long count = 0;
        if (mUIType!=1) {
            count += mSelected?0:1;
            return count;
        }
        if (mBundle==null) {
            count += mSelected?0:1;
            return count;
        }
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList==null) {
            return count;
        }
        for (SdkTrashInfo someTrashInfo : subList) {
            if (!someTrashInfo.mSelected) {
                count+=1;
            }
        }
        return count;
    }

    public ArrayList<SdkTrashInfo> getNotSelectedSubList() {
        ArrayList<SdkTrashInfo> rslt = new ArrayList<>();
        if (mUIType!=1) {
            return rslt;
        }
        if (mBundle==null) {
            return rslt;
        }
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList==null) {
            return rslt;
        }
        for (SdkTrashInfo someTrashInfo : subList) {
            if (!someTrashInfo.mSelected) {
                rslt.add(someTrashInfo);
            }
        }
        return rslt;
    }

    /**
     * Collects items the user selected although mAdviceDelete is false. In a group, those children
     * are collected; a standalone entry returns a list containing only itself when it matches.
     */
    public ArrayList<SdkTrashInfo> getCautiousInfoList() {
        ArrayList<SdkTrashInfo> cautiousInfoList = new ArrayList<>();
        if (mUIType == 1) {
            ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
            if (subList == null || subList.isEmpty()) {
                return cautiousInfoList;
            } else {
                int size = subList.size();
                for (int i = 0; i < size; i++) {
                    SdkTrashInfo someSubTrashInfo = subList.get(i);
                    if (!someSubTrashInfo.mAdviceDelete && someSubTrashInfo.mSelected) {
                        cautiousInfoList.add(someSubTrashInfo);
                    }
                }
            }
        } else {
            if (!mAdviceDelete && mSelected) {
                cautiousInfoList.add(this);
            }
        }
        return cautiousInfoList;
    }

    /**
     * Returns null for non-groups or when the bundle is missing, so callers must null-check.
     * Otherwise it returns the list held in the bundle rather than a filtered copy.
     */
    public List<SdkTrashInfo> getSubList() {
        if (mUIType!=1) {
            return null;
        }
        if (mBundle==null) {
            return null;
        }
        return mBundle.getParcelableArrayList("TrashInfo_sub_list");
    }

    /**
     * Adds the other item's mCount and mSize to this one's totals and appends all of its children
     * without checking for duplicates.
     */
    public void mergedInfo(SdkTrashInfo sdkTrashInfo) {
        this.mCount += sdkTrashInfo.mCount;
        this.mSize += sdkTrashInfo.mSize;
        ArrayList<SdkTrashInfo> otherSubList = sdkTrashInfo.mBundle.getParcelableArrayList("TrashInfo_sub_list");
        ArrayList<SdkTrashInfo> thisSubList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (thisSubList ==null) {
            thisSubList = new ArrayList<>();
            // The new list is stored before anything is added, so the additions below reach the
            // bundle through this same reference.
            mBundle.putParcelableArrayList("TrashInfo_sub_list", thisSubList);
        }
        if (otherSubList!=null) {
            thisSubList.addAll(otherSubList);
        }
    }

    /**
     * Membership is tested with equals, but the flag is set on the argument passed in, not on the
     * matching stored element. It returns true only when the child is found and its state changes,
     * and the caller still has to adjust any totals, for example with the size and count of the
     * argument.
     */
    public boolean selectSubInfo(SdkTrashInfo subInfo, boolean selected) {
        if (!containSubInfo(subInfo)) {
            return false;
        }
        if (subInfo.mSelected == selected) {
            return false;
        }
        subInfo.setSelected(selected);
        return true;
    }

    /**
     * The totals are reduced by the child's mSize and by one item before the first element equal
     * to the argument is removed.
     */
    public boolean removeSubInfo(SdkTrashInfo subInfo) {
        if (mUIType != 1) {
            return false;
        }
        if (mBundle == null) {
            return false;
        }
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList == null) {
            return false;
        }
        if (subList.contains(subInfo)) {
            this.mSize -= subInfo.mSize;
            this.mCount -= 1;
            return subList.remove(subInfo);
        } else {
            return false;
        }
    }

    /**
     * Matching uses equals, so any object with the same package, UI type, size, description and
     * case-insensitive path counts as present.
     */
    public boolean containSubInfo(SdkTrashInfo subInfo) {
        if (mUIType != 1) {
            return false;
        }
        if (mBundle == null) {
            return false;
        }
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList != null && subList.contains(subInfo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the live child that a clone came from. A clone made while a child hashed to H has
     * mCloneIndex H, so the child with current hash H is returned. If description, path, size,
     * package or UI type changed after cloning, the hash differs and null is returned.
     */
    public SdkTrashInfo getSubInfo(SdkTrashInfo subInfo) {
        if (mUIType != 1) {
            return null;
        }
        if (mBundle == null) {
            return null;
        }
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList == null) {
            return null;
        } else {
            // a clone keeps the hash code of its original in mCloneIndex
            for (SdkTrashInfo t : subList) {
                int hashCode = t.hashCode();
                if (hashCode == subInfo.mCloneIndex) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Each merged child adds one to mCount, regardless of the child's own mCount, plus its mSize.
     */
    public void mergedSubInfo(SdkTrashInfo subInfo) {
        this.mCount += 1;
        this.mSize += subInfo.mSize;
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList == null) {
            subList = new ArrayList<>();
            mBundle.putParcelableArrayList("TrashInfo_sub_list", subList);
        }
        subList.add(subInfo);
    }

    /**
     * An object that already yields a sub list is returned unchanged. Otherwise a new group is
     * built around this entry, and the entry becomes its only child.
     */
    public SdkTrashInfo convertToUiGroupType(String groupName) {
        if (this.getSubList() != null) {
            return this;
        }
        if (TextUtils.isEmpty(mDesc)) {
            mDesc = groupName;
        }
        SdkTrashInfo uiGroupInfo = new SdkTrashInfo();
        uiGroupInfo.mPackageName = this.mPackageName;
        uiGroupInfo.mAppName = this.mAppName;
        uiGroupInfo.mUIType = 1;
        uiGroupInfo.mDataType = this.mDataType;
        uiGroupInfo.mLevel = this.mLevel;
        uiGroupInfo.mType = this.mType;
        // The group title prefers the app name and falls back to the entry's description.
        uiGroupInfo.mDesc = TextUtils.isEmpty(mAppName)?mDesc:mAppName;
        // Cleared from the default of 1 so that mergedSubInfo leaves the group at exactly one
        // item, with mSize equal to the child's size.
        uiGroupInfo.mCount = 0;
        // This runs before mergedSubInfo, so the child's hash and equality already reflect UI type
        // 2 when it enters the list.
        this.mUIType = 2;
        // Prevents the child row from repeating the group title. With mAppName empty and mDesc
        // "Logs", the group is titled "Logs" and the child is renamed to groupName.
        this.mDesc = this.mDesc.equals(uiGroupInfo.mDesc)?groupName:this.mDesc;
        uiGroupInfo.mergedSubInfo(this);
        return uiGroupInfo;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    /**
     * A non-group is never empty. A group whose bundle lacks the list counts as empty.
     */
    public boolean isGroupInfoEmpty() {
        if (mUIType!=1) {
            return false;
        }
        if (mBundle==null) {
            return false;
        }
        ArrayList<SdkTrashInfo> list = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (list==null) {
            return true;
        }

        return list.isEmpty();
    }

    /**
     * Makes a new outer list but shares the same child objects, so selecting a child in the copy
     * also selects it in the source. mLevel, mWhiteListType and mCloneIndex are not copied.
     */
    public SdkTrashInfo groupClone() {
        SdkTrashInfo rslt = new SdkTrashInfo();
        rslt.mFromSDK = this.mFromSDK;
        rslt.mDesc = this.mDesc;
        rslt.mAppName = this.mAppName;
        rslt.mPackageName = this.mPackageName;
        rslt.mPath = this.mPath;
        rslt.mPaths = (ArrayList<String>) this.mPaths.clone();
        rslt.mType = this.mType;
        rslt.mDataType = this.mDataType;
        rslt.mSize = this.mSize;
        rslt.mAdviceDelete = this.mAdviceDelete;
        rslt.mSelected = this.mSelected;
        rslt.mDeleteAdviceStr = this.mDeleteAdviceStr;
        rslt.mSeparateDays = this.mSeparateDays;
        rslt.mInWhiteList = this.mInWhiteList;
        rslt.mUIType = this.mUIType;
        rslt.mExpanded = this.mExpanded;
        rslt.mCount = this.mCount;
        ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
        if (subList != null && !subList.isEmpty()) {
            ArrayList<SdkTrashInfo> cloneList = new ArrayList<>();
            cloneList.addAll(subList);
            rslt.mBundle.putParcelableArrayList("TrashInfo_sub_list", cloneList);
        }
        return rslt;
    }

    @Override
    public SdkTrashInfo clone() throws CloneNotSupportedException {
        SdkTrashInfo rslt = new SdkTrashInfo();
        rslt.mFromSDK = this.mFromSDK;
        rslt.mDesc = this.mDesc;
        rslt.mAppName = this.mAppName;
        rslt.mPackageName = this.mPackageName;
        rslt.mPath = this.mPath;
        rslt.mPaths = (ArrayList<String>) this.mPaths.clone();
        rslt.mType = this.mType;
        rslt.mDataType = this.mDataType;
        rslt.mSize = this.mSize;
        rslt.mAdviceDelete = this.mAdviceDelete;
        rslt.mSelected = this.mSelected;
        rslt.mDeleteAdviceStr = this.mDeleteAdviceStr;
        rslt.mSeparateDays = this.mSeparateDays;
        rslt.mInWhiteList = this.mInWhiteList;
        rslt.mUIType = this.mUIType;
        rslt.mExpanded = this.mExpanded;
        rslt.mCount = this.mCount;
        rslt.mWhiteListType = this.mWhiteListType;
        if (mBundle != null) {
            ArrayList<SdkTrashInfo> subList = mBundle.getParcelableArrayList("TrashInfo_sub_list");
            if (subList != null && !subList.isEmpty()) {
                rslt.mBundle = new Bundle();
                ArrayList<SdkTrashInfo> cloneList = new ArrayList<>();
                for (SdkTrashInfo someSubTrashInfo : subList) {
                    SdkTrashInfo subClone = someSubTrashInfo.clone();
                    cloneList.add(subClone);
                }
                rslt.mBundle.putParcelableArrayList("TrashInfo_sub_list", cloneList);
            }
        }
        // Captured last, from the source's current field values, so getSubInfo can later find the
        // source by hash.
        rslt.mCloneIndex = this.hashCode();
        return rslt;
    }

    @Override
    public String toString() {
        // Covers only the scalar fields. mPaths and the children are left out.
        return "TrashInfo [mDesc=" + mDesc + ", mPath=" + mPath + ", mSize=" + mSize + ", mCount=" + mCount
                + ", mSelected=" + mSelected + ", mAdviceDelete=" + mAdviceDelete + ", mDeleteAdviceStr="
                + mDeleteAdviceStr + ", mAppName=" + mAppName + ", mPackageName=" + mPackageName + ", mType=" + mType
                + ", mUIType=" + mUIType + ", mDataType=" + mDataType + ", mLevel=" + mLevel+ "]";
    }

    @Override
    public int hashCode() {
        // The path is lower-cased with Locale.ROOT so that it hashes the same way equals compares
        // it. A null or empty path is used as it is.
        String adjustPath = !TextUtils.isEmpty(mPath)?mPath.toLowerCase(Locale.ROOT):mPath;
        return Objects.hash(mDesc,adjustPath,mSize,mPackageName,mUIType);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SdkTrashInfo)) {
            return false;
        }

        //java处理String是区分大小写的
        //windows则是不区分大小写的
        SdkTrashInfo other = (SdkTrashInfo)obj;
        String adjustPath = !TextUtils.isEmpty(mPath)?mPath.toLowerCase(Locale.ROOT):mPath;
        String otherAdjustPath = !TextUtils.isEmpty(other.mPath)?other.mPath.toLowerCase(Locale.ROOT):other.mPath;
        // Compares the same five values that hashCode uses. Selection, count, mPaths and children
        // are ignored, so two entries that differ only in those are treated as the same item by
        // list lookups.
        return TextUtils.equals(mPackageName,other.mPackageName)&&
                mUIType == other.mUIType &&
                mSize == other.mSize &&
                TextUtils.equals(mDesc,other.mDesc)&&
                TextUtils.equals(adjustPath,otherAdjustPath)&&
                true;
    }
}
