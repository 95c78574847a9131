package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Iterator;

public class OptimizeTaskGroup extends BaseTaskGroup {
    /**
     * Runs tasks one after another on the caller's thread, in registration order. Each task adds
     * the folders it scans.
     */
    private void runAllTasks() {
        Iterator iterator = tasks.iterator();
        while (true) {
            if (iterator.hasNext()) {
                ((SpecialClearTaskBase) iterator.next()).initTasks();
            } else {
                return;
            }
        }
    }

    @Override
    public void prepareTasks() {
        runAllTasks();
    }

    @Override
    public void createTasks() {
        // Without external storage no cleaners are added, and onStart does nothing.
        if (MediaScanHelper.isExternalStorageAvailable()) {
            addTask(new CacheCleanCategory());
            addTask(new WhatsappImageCleaner());
            addTask(new WhatsappVideoCleaner());
            addTask(new ThumbnailCleaner());
            addTask(new LogCleaner());
            addTask(new ApkCleaner());
        }
    }
}
