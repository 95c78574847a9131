/*
 * Carries the options for one cleanup request across a Parcel: eight on/off flags kept as bytes,
 * plus a uid, a user id, a package name, a class name and an optional list of app names. A sender
 * fills it through the public setters and calls writeToParcel. The receiver rebuilds it through
 * CREATOR, which calls the Parcel constructor, or refills an existing object with readFromParcel.
 * All three methods must handle the fields in the same order, because a Parcel holds no field
 * names.
 */
package com.oplus.athena.interaction;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OKillerArgs implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and a list written as -1
     * comes back as null.
     */
    protected OKillerArgs(Parcel in) {
        mIsShowCleanFinishToast = in.readByte();
        mDoTrashClean = in.readByte();
        mDoClearLock = in.readByte();
        mDoClearTask = in.readByte();
        mDoClearFront = in.readByte();
        mDoClearSystem = in.readByte();
        mScreenOnAuto = in.readByte();
        mIsLearningClearing = in.readByte();
        mUid = in.readInt();
        mUserId = in.readInt();
        mPackageName = in.readString();
        mFilterClassName = in.readString();
        mFilterApplist = in.createStringArrayList();
    }

    /**
     * Flags are stored as 1 for true and 0 for false, so each one fits writeByte directly.
     */
    private void setDoTrashClean(boolean doTrashClean) {
        mDoTrashClean = (byte) (doTrashClean ? 1 : 0);
    }

    private void setIsLearningClearing (boolean isLearningClearing) {
        mIsLearningClearing = (byte) (isLearningClearing ? 1 : 0);
    }

    private void setIsShowCleanFinishToast(boolean showCleanFinishToast) {
        mIsShowCleanFinishToast = (byte) (showCleanFinishToast ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getters compare with 1 exactly, so any other byte read from a parcel, such as 2, reads as
     * false.
     */
    public boolean getDoClearFront() {
        return mDoClearFront == 1;
    }

    public boolean getDoClearLock() {
        return mDoClearLock == 1;
    }

    public boolean getDoClearSystem() {
        return mDoClearSystem == 1;
    }

    public boolean getDoClearTask() {
        return mDoClearTask == 1;
    }

    public boolean getDoTrashClean() {
        return mDoTrashClean == 1;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter what writeToParcel
     * later sends.
     */
    public ArrayList<String> getFilterApplist() {
        return mFilterApplist;
    }

    public String getFilterClassName() {
        return mFilterClassName;
    }

    public boolean getIsLearningClearing() {
        return mIsLearningClearing == 1;
    }

    public boolean getIsShowCleanFinishToast() {
        return mIsShowCleanFinishToast == 1;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean getScreenOnAuto() {
        return mScreenOnAuto == 1;
    }

    public int getUid() {
        return mUid;
    }

    public int getUserId() {
        return mUserId;
    }

    /**
     * Overwrites every field of this object in the same order as the constructor, so the parcel's
     * read position must be at the start of data written by writeToParcel.
     */
    public void readFromParcel(Parcel parcel) {
        mIsShowCleanFinishToast = parcel.readByte();
        mDoTrashClean = parcel.readByte();
        mDoClearLock = parcel.readByte();
        mDoClearTask = parcel.readByte();
        mDoClearFront = parcel.readByte();
        mDoClearSystem = parcel.readByte();
        mScreenOnAuto = parcel.readByte();
        mIsLearningClearing = parcel.readByte();
        mUid = parcel.readInt();
        mUserId = parcel.readInt();
        mPackageName = parcel.readString();
        mFilterClassName = parcel.readString();
        mFilterApplist = parcel.createStringArrayList();
    }

    public void setDoClearFront(boolean doClearFront) {
        mDoClearFront = (byte) (doClearFront ? 1 : 0);
    }

    public void setDoClearLock(boolean doClearLock) {
        mDoClearLock = (byte) (doClearLock ? 1 : 0);
    }

    public void setDoClearSystem(boolean doClearSystem) {
        mDoClearSystem = (byte) (doClearSystem ? 1 : 0);
    }

    public void setDoClearTask(boolean doClearTask) {
        mDoClearTask = (byte) (doClearTask ? 1 : 0);
    }

    /**
     * Keeps the caller's list reference, and passing null makes writeToParcel send the -1 marker.
     */
    public void setFilterApplist(ArrayList<String> filterApplist) {
        this.mFilterApplist = filterApplist;
    }

    public void setFilterClassName(String filterClassName) {
        this.mFilterClassName = filterClassName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setScreenOnAuto(boolean screenOnAuto) {
        mScreenOnAuto = (byte) (screenOnAuto ? 1 : 0);
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    /**
     * Writes the eight flag bytes, then the uid and user id, then the two strings and the list;
     * null strings are allowed because Parcel's writeString and readString carry null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(mIsShowCleanFinishToast);
        parcel.writeByte(mDoTrashClean);
        parcel.writeByte(mDoClearLock);
        parcel.writeByte(mDoClearTask);
        parcel.writeByte(mDoClearFront);
        parcel.writeByte(mDoClearSystem);
        parcel.writeByte(mScreenOnAuto);
        parcel.writeByte(mIsLearningClearing);
        parcel.writeInt(mUid);
        parcel.writeInt(mUserId);
        parcel.writeString(mPackageName);
        parcel.writeString(mFilterClassName);
        if (mFilterApplist != null) {
            // must match createStringArrayList() on the reading side
            parcel.writeStringList(mFilterApplist);
        } else {
            // A negative count is how createStringArrayList recognises a null list, so the reader
            // gets null rather than an empty list.
            parcel.writeInt(-1);
        }
    }

    /**
     * Required by Parcelable so the framework can rebuild objects; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<OKillerArgs> CREATOR = new Creator<OKillerArgs>() {
        @Override
        public OKillerArgs createFromParcel(Parcel in) {
            return new OKillerArgs(in);
        }

        @Override
        public OKillerArgs[] newArray(int size) {
            return new OKillerArgs[size];
        }
    };

    /**
     * Defaults: mIsShowCleanFinishToast, mDoTrashClean, mDoClearTask and mDoClearSystem start at 1
     * (true), and the other four flags start at 0.
     */
    private byte mIsShowCleanFinishToast = 1;

    private byte mDoTrashClean = 1;

    private byte mDoClearLock = 0;

    private byte mDoClearTask = 1;

    private byte mDoClearFront = 0;

    private byte mDoClearSystem = 1;

    private byte mScreenOnAuto = 0;

    private byte mIsLearningClearing = 0;

    /**
     * The uid and user id default to 0 and the package name to null until they are set or read
     * from a parcel.
     */
    private int mUid;

    private int mUserId;

    private String mPackageName;

    private String mFilterClassName = null;

    private ArrayList<String> mFilterApplist = null;

    public OKillerArgs() {
    }
}
