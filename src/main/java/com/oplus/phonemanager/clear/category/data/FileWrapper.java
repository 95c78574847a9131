/*
 * A File subclass that also stores display and list data for a file: title, size, date, source,
 * duration, selection flag, ids, hash and package name. Each constructor except the one taking a
 * File runs innerGetType after the superclass is built, which sets the type code, 2 for
 * directories and otherwise classified from the path, and sets the title to the path's last name.
 * The three-argument constructor then overwrites that title and sets the size. Other values
 * default to empty strings, zero or the sentinels -111 and -222 until set. Equality and hashing
 * come from File and use the constructor path.
 */
package com.oplus.phonemanager.clear.category.data;

import com.avast.android.sdk.antivirus.partner.obfuscated.FileClassifier;
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class FileWrapper extends File {
    private int mType;
    /**
     * Filled by innerGetType in each constructor and read back through getTitle and setTitle.
     */
    private String mDisplayName = "";
    private long mSize = 0L;
    private String mDate = "";
    private String mSrc = "";
    private String mDuration = "";
    private boolean mIsSelected = false;
    private int mId = -111;
    private int mParentId = -222;
    /**
     * getPath returns this field, which setPath may change without changing the path File itself
     * uses for isDirectory, lastModified or getAbsolutePath.
     */
    private String mPath;

    private String mFileMd5 = null;
    private String mPkgName = null;

    public FileWrapper(String str) {
        super(str);
        this.mPath = str;
        this.innerGetType();
    }

    public FileWrapper(String str, int displayName) {
        super(str);
        this.mPath = str;
        this.innerGetType();
    }

    public FileWrapper(String path, String displayName, long size) {
        super(path);
        this.mPath = path;
        this.innerGetType();
        // Set after innerGetType so the given name replaces the one derived from the path.
        this.mDisplayName = displayName;
        this.mSize = size;
    }

    public String getDate() {
        return mDate;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getFileMd5() {
        return mFileMd5;
    }

    public int getId() {
        return mId;
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    public int getParentId() {
        return mParentId;
    }

    @Override
    public String getPath() {
        return this.mPath;
    }

    public String getPkgName() {
        return this.mPkgName;
    }

    public long getSize() {
        return this.mSize;
    }

    public String getSrc() {
        return this.mSrc;
    }

    public String getTitle() {
        return this.mDisplayName;
    }

    public int getType() {
        return this.mType;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public void setFileMd5(String md5) {
        this.mFileMd5 = md5;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public void setParentId(int parentId) {
        this.mParentId = parentId;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public void setSrc(String source) {
        this.mSrc = source;
    }

    public void setTitle(String title) {
        this.mDisplayName = title;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public String toString() {
        // Both paths pass through StringUtils.maskPath before being logged, while the title is
        // printed as is.
        return "FileWrapper{mType=" + mType + ", mPath='" + StringUtils.maskPath(mPath) + "', mTitle='" + mDisplayName + "', mSize=" + mSize + ", mDate='" + mDate + "', mSrc='" + StringUtils.maskPath(mSrc) + "', mDuration='" + mDuration + "', mIsSelected=" + mIsSelected + ", mId=" + mId + ", mParentId=" + mParentId + "}";
    }

    private void innerGetType() {
        // directories get type 2, files are classified by their path
        this.mType = isDirectory() ? 2 : FileClassifier.getCategoryCode(getAbsolutePath());
        this.mDisplayName = getBaseNameWithExt();
    }

    public String getBaseNameWithExt() {
        return FilenameUtils.getName(getAbsolutePath());
    }

    public FileWrapper(File file, String str) {
        super(file, str);
        // File's own getPath is used because it holds the path joined from parent and child.
        this.mPath = super.getPath();
        this.innerGetType();
    }

    public FileWrapper(String str, String str2) {
        super(str, str2);
        this.mPath = super.getPath();
        this.innerGetType();
    }

    public FileWrapper(File file) {
        // Delegates with the absolute path, so mPath is absolute even if the given File was
        // relative.
        this(file.getAbsolutePath());
    }
}
