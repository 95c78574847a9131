/*
 * Holds one group of videos with its total and selected size and count, and carries the whole
 * group, video list included, through a Parcel. Videos are added one at a time with addVideoInfo,
 * and CREATOR rebuilds a copy by reading the fields in exactly the order writeToParcel writes
 * them.
 */
package com.oplus.phonemanager.clear.videoclear.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoCategory implements Parcelable {

    public int mId;
    public String mName;
    public int mIsSelectAll;
    public long mTotalSize;
    public int mTotalCount;
    public long mSelectedSize;
    public int mSelectedCount;
    /**
     * Stays null until the first non-null video is added or a parcel is read; toString prints
     * "null" in that case.
     */
    public ArrayList<VideoInfo> mVideoInfoList;

    public VideoCategory() {
    }

    /**
     * Ignores null and creates the list on first use. It only appends, so the caller must keep the
     * total and selected figures in step.
     */
    public void addVideoInfo(VideoInfo videoInfo) {
        if (videoInfo != null) {
            if (mVideoInfoList == null) {
                mVideoInfoList = new ArrayList<>();
            }
            mVideoInfoList.add(videoInfo);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needs a positive count, a positive size and a non-empty list; the list is looked at only
     * after both totals are positive.
     */
    public boolean hasVideoData() {
        return mTotalCount > 0 && mTotalSize > 0 && !mVideoInfoList.isEmpty();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("VideoCategory[");
        sb.append(mId);
        sb.append("] -------- { mName=");
        sb.append(mName);
        sb.append(", mIsSelectAll=");
        sb.append(mIsSelectAll);
        sb.append(", mTotalSize=");
        sb.append(mTotalSize);
        sb.append(", mTotalCount=");
        sb.append(mTotalCount);
        sb.append(", mSelectedSize=");
        sb.append(mSelectedSize);
        sb.append(", mSelectedCount=");
        sb.append(mSelectedCount);
        sb.append(", mVideoInfoList.size()=");
        sb.append(mVideoInfoList != null ? mVideoInfoList.size() + "" : "null");
        sb.append(" }");
        return sb.toString();
    }

    /**
     * This write order is the parcel layout. A field added or moved here must change the Parcel
     * constructor the same way, or every later field is read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeInt(mIsSelectAll);
        dest.writeLong(mTotalSize);
        dest.writeInt(mTotalCount);
        dest.writeLong(mSelectedSize);
        dest.writeInt(mSelectedCount);
        dest.writeList(mVideoInfoList);
    }

    protected VideoCategory(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mIsSelectAll = in.readInt();
        mTotalSize = in.readLong();
        mTotalCount = in.readInt();
        mSelectedSize = in.readLong();
        mSelectedCount = in.readInt();
        // This class's loader is passed so the VideoInfo entries written by writeList can be
        // rebuilt.
        mVideoInfoList = in.readArrayList(getClass().getClassLoader());
    }

    public static final Creator<VideoCategory> CREATOR = new Creator<VideoCategory>() {
        @Override
        public VideoCategory createFromParcel(Parcel in) {
            return new VideoCategory(in);
        }

        @Override
        public VideoCategory[] newArray(int size) {
            return new VideoCategory[size];
        }
    };
}
