package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.phonemanager.common.feature.FeatureOption;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One kind of a special app's trash (its trash type): initTasks adds the folders to scan as
 * TrashScanTasks, runAllTasks scans them, getTotalSize is the bytes they found.
 */
public abstract class SpecialClearTaskBase {
    /** The storage root of the apps' second (multi-app) copies. */
    public static final String multiAppRootPath = ClearDataPaths.primaryStoragePath;

    protected final CopyOnWriteArrayList<TrashScanTask> scanItems = new CopyOnWriteArrayList<>();
    private Context context;
    private volatile boolean cancelled;

    public SpecialClearTaskBase() {
    }

    public SpecialClearTaskBase(Context context) {
        this.context = context;
    }

    /** Told when all of the task's folders are scanned. */
    public static class ScanCallback {
        public void onScanFinished() {
        }
    }

    /** Sizes and paths of the found files by expire type (1, 2, 8, the rest). */
    public static class PreviewStats {
        public long sizeType1;
        public long sizeType2;
        public long sizeType8;
        public long sizeOtherType;
        public Set<String> pathsType1 = new HashSet<>();
        public Set<String> pathsType2 = new HashSet<>();
        public Set<String> pathsType8 = new HashSet<>();
        public Set<String> pathsOtherType = new HashSet<>();

        public long getTotalSize() {
            return sizeType1 + sizeType2 + sizeType8 + sizeOtherType;
        }
    }

    public abstract int getTrashType();

    public abstract void initTasks();

    public ScanRule createScanRule() {
        return new ScanRule();
    }

    public ScanCallback createScanCallback() {
        return null;
    }

    public Context getContext() {
        return context != null ? context : FeatureOption.getAppContextValue();
    }

    public void addTask(TrashScanTask task) {
        task.type = getTrashType();
        task.fileFilter = createScanRule();
        scanItems.add(task);
    }

    public List<TrashScanTask> getScanItems() {
        return scanItems;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        for (TrashScanTask task : scanItems) {
            task.cancelled = cancelled;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void runAllTasks() {
        ScanCallback callback = createScanCallback();
        for (TrashScanTask task : scanItems) {
            if (cancelled) {
                return;
            }
            task.run();
        }
        if (callback != null) {
            callback.onScanFinished();
        }
    }

    public long getTotalSize() {
        long total = 0;
        for (TrashScanTask task : scanItems) {
            total += task.getTotalSize();
        }
        return total;
    }
}
