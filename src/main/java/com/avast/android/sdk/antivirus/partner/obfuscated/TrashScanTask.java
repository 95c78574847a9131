package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * One folder (or wildcard path) of an app's trash: doScan walks it and adds the bytes of the files
 * that fileFilter takes to totalSize. type and fileFilter are set by the SpecialClearTaskBase that
 * adds the task.
 */
public abstract class TrashScanTask {
    protected final String scanPath;
    protected int type;
    protected long totalSize;
    protected volatile boolean cancelled;
    protected ScanRule fileFilter = new ScanRule();

    public TrashScanTask(String scanPath) {
        this.scanPath = scanPath;
    }

    protected abstract void doScan();

    public void run() {
        totalSize = 0;
        doScan();
    }

    public long getTotalSize() {
        return totalSize;
    }
}
