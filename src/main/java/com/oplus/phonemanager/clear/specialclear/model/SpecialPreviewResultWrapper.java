/*
 * Holds one group's expire-trash results: a SparseArray of path sets keyed by category bit (1, 2,
 * 8, 16), a per-category size map that reads 0 for missing keys, a per-path size map and a cached
 * totalSize. Readers pass a bit mask of categories to getExpireTrashPaths and getExpireSize.
 * removeFiles deletes paths found in the masked sets, lowers the matching category sizes, hands
 * the deleted files to a media scan and then refreshes totalSize through updateTotalSize.
 * totalSize only reflects the size map as of the last updateTotalSize call.
 */
package com.oplus.phonemanager.clear.specialclear.model;

import android.util.SparseArray;

import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteReturnData;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeleteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.MediaScanUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialSelection;
import com.oplus.phonemanager.common.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SpecialPreviewResultWrapper {
    public int groupType;
    public SparseArray<Set<String>> expireTrashes;
    public HashMap<String, Long> trashSizeMap;
    public Map<Integer, Long> expireSizeMap;
    /**
     * Sum of every expireSizeMap value at the last updateTotalSize call, independent of any
     * category mask.
     */
    public long totalSize;

    /**
     * Deletes the given paths found in the expire sets selected by the categories mask and returns
     * the bytes the deletes report. Every given path is dropped from trashSizeMap and passed to
     * callback.onRemoved, even one found in no set. callback.onGroupRemoved(groupType) runs once at the end, also for
     * null or empty input.
     */
    public long removeFiles(List<String> filePaths, int categories, SpecialSelection.RemoveCallback callback) {
        // This local shadows the field: it counts the bytes the deletes report, while the field is
        // later recomputed from the category sizes.
        long totalSize = 0L;
        if (filePaths == null || filePaths.isEmpty()) {
            callback.onGroupRemoved(this.groupType);
            return totalSize;
        }
        ArrayList<String> removedPaths = new ArrayList();
        for (String filePath : filePaths) {
            // Default result with no deleted list, so a path that matched no set adds nothing to
            // removedPaths or the returned total.
            FileDeleteReturnData deleteReturnData = new FileDeleteReturnData(0L, null, null, null);
            // Read before any delete, since the file is gone afterwards; a missing file gives 0.
            // The same length comes off every selected set holding the path, e.g. a 500-byte path
            // in sets 16 and 1 under mask 17 lowers both sizes by 500.
            long fileLength = new File(filePath).length();
            boolean found = false;
            if (this.expireTrashes != null) {
                if ((categories & 16) != 0) {
                    Set<String> pathSet = this.expireTrashes.get(16);
                    if (pathSet != null && !pathSet.isEmpty() && pathSet.contains(filePath)) {
                        pathSet.remove(filePath);
                        // A missing key reads as 0 through the default-zero map, so the stored
                        // size can drop below zero instead of failing on unboxing.
                        this.expireSizeMap.put(16,
                                this.expireSizeMap.get(16) - fileLength);
                        found = true;
                    }
                }
                if ((categories & 8) != 0) {
                    Set<String> pathSet = this.expireTrashes.get(8);
                    if (pathSet != null && !pathSet.isEmpty() && pathSet.contains(filePath)) {
                        pathSet.remove(filePath);
                        this.expireSizeMap.put(8,
                                this.expireSizeMap.get(8) - fileLength);
                        found = true;
                    }
                }
                if ((categories & 2) != 0) {
                    Set<String> pathSet = this.expireTrashes.get(2);
                    if (pathSet != null && !pathSet.isEmpty() && pathSet.contains(filePath)) {
                        pathSet.remove(filePath);
                        this.expireSizeMap.put(2,
                                this.expireSizeMap.get(2) - fileLength);
                        found = true;
                    }
                }
                if ((categories & 1) != 0) {
                    Set<String> pathSet = this.expireTrashes.get(1);
                    if (pathSet != null && !pathSet.isEmpty() && pathSet.contains(filePath)) {
                        pathSet.remove(filePath);
                        this.expireSizeMap.put(1,
                                this.expireSizeMap.get(1) - fileLength);
                        found = true;
                    }
                }
                // A path held in several selected sets is deleted once.
                if (found) {
                    deleteReturnData = FileDeleteUtils.deletePath(filePath, false);
                    totalSize += deleteReturnData.getFileSize();
                }
                if (deleteReturnData.getDeletedFileList() != null) {
                    removedPaths.addAll(deleteReturnData.getDeletedFileList());
                }
            }
            // Runs even when expireTrashes is null or nothing matched, so trashSizeMap and the
            // callback see every given path.
            this.trashSizeMap.remove(filePath);
            callback.onRemoved(filePath);
        }
        // One batched call after all deletes, with every deleted path collected above.
        MediaScanUtils.scanFiles(BaseApplication.Companion.getAppContext(), removedPaths, true);

        updateTotalSize();
        callback.onGroupRemoved(this.groupType);
        return totalSize;
    }

    /**
     * Collects the masked sets in the order 2, 1, 8, 16; a path held in several selected sets
     * appears once per set. expireTrashes must be non-null, as both constructors leave it.
     */
    public ArrayList<String> getExpireTrashPaths(int categories) {
        ArrayList<String> paths = new ArrayList();
        Set<String> pathSet;
        if ((categories & 2) != 0) {
            pathSet = this.expireTrashes.get(2);
            if (pathSet != null && !pathSet.isEmpty()) {
                paths.addAll(pathSet);
            }
        }
        if ((categories & 1) != 0) {
            pathSet = this.expireTrashes.get(1);
            if (pathSet != null && !pathSet.isEmpty()) {
                paths.addAll(pathSet);
            }
        }
        if ((categories & 8) != 0) {
            pathSet = this.expireTrashes.get(8);
            if (pathSet != null && !pathSet.isEmpty()) {
                paths.addAll(pathSet);
            }
        }
        if ((categories & 16) != 0) {
            pathSet = this.expireTrashes.get(16);
            if (pathSet != null && !pathSet.isEmpty()) {
                paths.addAll(pathSet);
            }
        }
        return paths;
    }

    /**
     * Adds the sizes of the masked categories: mask 9 with sizes {1: 100, 8: 50} gives 150. Bits
     * other than 1, 2, 8 and 16 are ignored.
     */
    public long getExpireSize(int categories) {
        long expireSize = 0L;
        if ((categories & 1) != 0) {
            if (this.expireSizeMap.get(1) != null) {
                expireSize = this.expireSizeMap.get(1);
            }
        }
        if ((categories & 2) != 0) {
            if (this.expireSizeMap.get(2) != null) {
                expireSize += this.expireSizeMap.get(2);
            }
        }
        if ((categories & 8) != 0) {
            if (this.expireSizeMap.get(8) != null) {
                expireSize += this.expireSizeMap.get(8);
            }
        }
        if ((categories & 16) != 0) {
            if (this.expireSizeMap.get(Integer.valueOf(16)) != null) {
                expireSize += this.expireSizeMap.get(Integer.valueOf(16));
            }
        }
        return expireSize;
    }

    /**
     * Sums every category in the map regardless of any mask and overwrites the cached field.
     */
    public void updateTotalSize() {
        totalSize = 0L;
        for (Integer category : this.expireSizeMap.keySet()) {
            totalSize += this.expireSizeMap.get(category);
        }
    }

    @Override
    public String toString() {
        return "SpecialPreviewResultWrapper{mGroupType=" + this.groupType + ", mExpireTrashes=" + this.expireTrashes + ", mTrashSizeMap=" + this.trashSizeMap + ", mExpireSize=" + this.expireSizeMap + ", mTotalSize=" + this.totalSize + '}';
    }

    // Returns 0 instead of null for categories without a recorded size.
    static class ConcurrentHashMapWithDefaultZero extends ConcurrentHashMap<Integer, Long> {
        ConcurrentHashMapWithDefaultZero(){}

        @Override
        public Long get(Object key) {
            return super.get(key) != null ? super.get(key) : 0L;
        }
    }

    public SpecialPreviewResultWrapper() {
        this.expireTrashes = new SparseArray();
        this.trashSizeMap = new HashMap();
        this.expireSizeMap = new ConcurrentHashMapWithDefaultZero();
        this.groupType = -1;
    }

    public SpecialPreviewResultWrapper(int groupType) {
        this.expireTrashes = new SparseArray();
        this.trashSizeMap = new HashMap();
        this.expireSizeMap = new ConcurrentHashMapWithDefaultZero();
        this.groupType = groupType;
    }
}
