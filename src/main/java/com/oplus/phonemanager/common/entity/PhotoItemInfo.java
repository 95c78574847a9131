/*
 * Describes one photo by its group and category ids, selection and best flags, image path, file
 * size, time and score, and can delete its image file from disk and travel through a Parcel.
 */
package com.oplus.phonemanager.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;

import java.io.File;

public class PhotoItemInfo implements Parcelable {
    public static final Creator<PhotoItemInfo> CREATOR = new Creator<PhotoItemInfo>() {
        public PhotoItemInfo createFromParcel(Parcel source) {
            return new PhotoItemInfo(source);
        }

        public PhotoItemInfo[] newArray(int size) {
            return new PhotoItemInfo[size];
        }
    };
    private static final String TAG = "PhotoItemInfo";
    /**
     * Item category
     */
    public int mCategoryId;
    /**
     * Item flags
     */
    public int mFlags;
    /**
     * Group id which item belongs to
     */
    public int mIdGroup;
    /**
     * The id from photo querying.
     */
    public int mIdQuery;
    /**
     * The flag item is best or not
     */
    public boolean mIsBest;
    /**
     * The flag item is selected or not
     */
    public boolean mIsSelected;
    /**
     * Path for image.
     */
    public String mImagePath;
    /**
     * Path for photo querying
     */
    public String mPathQuery;
    /**
     * The item file size
     */
    public long mFileSize;
    /**
     * The time；
     */
    public long mTime;
    /**
     * The score;
     */
    public float mScore;
    /**
     * is deleted result
     */
    public boolean mDeleted = false;

    /**
     * Constructor.
     */
    public PhotoItemInfo() {
    }

    /**
     * Delete photo from disk.
     */
    public void deletePath() {
        try {
            // Only a non-empty path is tried; an empty path leaves mDeleted unchanged.
            if (!TextUtils.isEmpty(mImagePath)) {
                File delFile = new File(mImagePath);
                // A path that is not an existing regular file counts as already deleted, so
                // mDeleted becomes true without anything being removed.
                if (delFile.isFile() && delFile.exists()) {
                    boolean isDel = delFile.delete();
                    if (isDel) {
                        mDeleted = true;
                    } else {
                        // The exception goes to the catch below, which only logs it, so mDeleted
                        // stays false and callers see no exception.
                        throw new Exception("file: " + delFile.getName() + " delete failure.");
                    }
                } else {
                    PhoneManagerLog.warn(TAG, "deletePath() mImagePath is not a file!");
                    mDeleted = true;
                }
            } else {
                PhoneManagerLog.warn(TAG, "deletePath() mImagePath is empty!");
            }
        } catch (Exception e) {
            PhoneManagerLog.error("ClearUtil", "deleteImagePath() e: " + e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mDeleted is not written, so an unparceled item starts with mDeleted false; the order
        // must match the Parcel constructor.
        dest.writeInt(mCategoryId);
        dest.writeInt(mFlags);
        dest.writeInt(mIdGroup);
        dest.writeInt(mIdQuery);
        dest.writeInt(mIsBest ? 1 : 0);
        dest.writeInt(mIsSelected ? 1 : 0);
        dest.writeString(mImagePath);
        dest.writeString(mPathQuery);
        dest.writeLong(mFileSize);
        dest.writeLong(mTime);
        dest.writeFloat(mScore);
    }


    protected PhotoItemInfo(Parcel in) {
        this.mCategoryId = in.readInt();
        this.mFlags = in.readInt();
        this.mIdGroup = in.readInt();
        this.mIdQuery = in.readInt();
        this.mIsBest = in.readInt() == 1;
        this.mIsSelected = in.readInt() == 1;
        this.mImagePath = in.readString();
        this.mPathQuery = in.readString();
        this.mFileSize = in.readLong();
        this.mTime = in.readLong();
        this.mScore = in.readFloat();
    }
}
