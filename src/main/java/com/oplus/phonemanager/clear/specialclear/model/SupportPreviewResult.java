/*
 * Serializable record of one preview result: a file path, its group and expire type codes, and its
 * size, all printed by toString.
 */
package com.oplus.phonemanager.clear.specialclear.model;

import java.io.Serializable;

public class SupportPreviewResult implements Serializable {
    public String mPath;
    public int mGroupType;
    public int mExpireType;
    public long mSize;

    @Override
    public String toString() {
        return "SupportPreviewResult [mPath=" + this.mPath + ", mGroupType=" + this.mGroupType + ", mExpireType=" + this.mExpireType + ", mSize=" + this.mSize + "]";
    }
}
