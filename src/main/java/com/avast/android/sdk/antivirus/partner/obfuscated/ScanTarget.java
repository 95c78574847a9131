package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.annotation.NonNull;

import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;

/**
 * Running totals of one trash level (1 the advised level, 2 the deep level): what was found and
 * what of it is selected for cleaning. The cleaner adds each item it keeps and removes each item it
 * deletes or drops; listeners receive it as the summary of a scan or clean.
 */
public class ScanTarget {
    public final int mode;
    public long totalSize;
    public long totalCount;
    public long selectedSize;
    public long selectedCount;
    /**
     * Size of the items cleaned by the engine itself (app caches) rather than deleted as files.
     */
    public long sdkSize;
    /**
     * Everything found since the last clear, including items removed afterwards.
     */
    public long scannedSize;

    public ScanTarget(int mode) {
        this.mode = mode;
    }

    public synchronized void add(SdkTrashInfo info) {
        totalSize += info.mSize;
        totalCount += info.mCount;
        selectedSize += info.getSelectedSize();
        selectedCount += info.getSelectedCount();
        scannedSize += info.mSize;
    }

    /**
     * An item found again with grown content: its growth (mUpdateSize) is added, as the category
     * holding it adds it.
     */
    public synchronized void update(SdkTrashInfo info) {
        totalSize += info.mUpdateSize;
        selectedSize += info.mUpdateSize;
        scannedSize += info.mUpdateSize;
    }

    public synchronized void remove(SdkTrashInfo info) {
        totalSize -= info.mSize;
        totalCount -= info.mCount;
        selectedSize -= info.getSelectedSize();
        selectedCount -= info.getSelectedCount();
    }

    public synchronized void clear() {
        totalSize = 0;
        totalCount = 0;
        selectedSize = 0;
        selectedCount = 0;
        sdkSize = 0;
        scannedSize = 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "ScanTarget{mode=" + mode + ", totalSize=" + totalSize + ", totalCount=" + totalCount
                + ", selectedSize=" + selectedSize + ", selectedCount=" + selectedCount + "}";
    }
}
