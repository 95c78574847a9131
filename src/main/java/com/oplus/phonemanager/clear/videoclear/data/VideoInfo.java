/*
 * Describes one video found during a scan: its paths, size, duration, origin package, and
 * selection and delete flags, identified by its own id together with its parent category id.
 * Equality and hashing use only those two ids, so a copy rebuilt from a Parcel compares equal to
 * the instance it came from. toString passes the paths and the package name through StringUtils
 * before they reach a log.
 */
package com.oplus.phonemanager.clear.videoclear.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;

public class VideoInfo implements Parcelable {

    public int mId;
    public int mParentId;
    public String mTitle;
    public String mPath;
    public String mPlayPath;
    public String mIconPath;
    public String mHitPath;
    public long mDuration;
    public long mSize;
    public String mSource;
    public long mDateAdded;
    public int mIsSelected;
    public int mIsDelFile;
    public String mPackageName;
    public boolean mIsInSandbox;

    public VideoInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two videos count as the same when both parent id and id match. Title, paths and size are
     * ignored, so a list or set treats an updated copy as the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null || !(obj instanceof VideoInfo)) {
            return false;
        }

        VideoInfo other = (VideoInfo) obj;
        return mParentId == other.mParentId && mId == other.mId;
    }

    /**
     * Built from the same two ids as equals; for parent 2 and id 5 the hash is 31 * 2 + 5 = 67.
     * Parent 1 with id 36 also gives 67, which is allowed because equals still tells the two
     * apart.
     */
    @Override
    public int hashCode() {
        return 31 * mParentId + mId;
    }

    /**
     * mHitPath is written to the parcel but not printed here. Title and source are printed
     * unchanged.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("VideoInfo[");
        sb.append(mId);
        sb.append("] --- { mParentId=");
        sb.append(mParentId);
        sb.append(", mTitle=");
        sb.append(mTitle);
        sb.append(", mPath=");
        sb.append(StringUtils.maskPath(mPath));
        sb.append(", mPlayPath=");
        sb.append(StringUtils.maskPath(mPlayPath));
        sb.append(", mIconPath=");
        sb.append(StringUtils.maskPath(mIconPath));
        sb.append(", mDuration=");
        sb.append(mDuration);
        sb.append(", mSize=");
        sb.append(mSize);
        sb.append(", mSource=");
        sb.append(mSource);
        sb.append(", mDateAdded=");
        sb.append(mDateAdded);
        sb.append(", mIsSelected=");
        sb.append(mIsSelected);
        sb.append(", mIsDelFile=");
        sb.append(mIsDelFile);
        sb.append(", mPackageName=");
        sb.append(StringUtils.mask(mPackageName));
        sb.append(", mIsInSandbox=");
        sb.append(mIsInSandbox);
        sb.append(" }");
        return sb.toString();
    }

    /**
     * This field order must match the Parcel constructor exactly. The boolean is stored as a
     * single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mParentId);
        dest.writeString(mTitle);
        dest.writeString(mPath);
        dest.writeString(mPlayPath);
        dest.writeString(mIconPath);
        dest.writeString(mHitPath);
        dest.writeLong(mDuration);
        dest.writeLong(mSize);
        dest.writeString(mSource);
        dest.writeLong(mDateAdded);
        dest.writeInt(mIsSelected);
        dest.writeInt(mIsDelFile);
        dest.writeString(mPackageName);
        dest.writeByte((byte) (mIsInSandbox ? 1 : 0));
    }

    protected VideoInfo(Parcel in) {
        mId = in.readInt();
        mParentId = in.readInt();
        mTitle = in.readString();
        mPath = in.readString();
        mPlayPath = in.readString();
        mIconPath = in.readString();
        mHitPath = in.readString();
        mDuration = in.readLong();
        mSize = in.readLong();
        mSource = in.readString();
        mDateAdded = in.readLong();
        mIsSelected = in.readInt();
        mIsDelFile = in.readInt();
        mPackageName = in.readString();
        // Any byte other than 1 reads back as false.
        mIsInSandbox = in.readByte() == 1;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
