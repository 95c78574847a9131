package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Iterator;

public class OptimizeTaskGroup extends BaseTaskGroup {
    /**
     * Runs tasks one after another on the caller's thread, in registration order. Every task must
     * be an ExternalStorageConfig or the cast throws.
     */
    private void runAllTasks() {
        Iterator iterator = tasks.iterator();
        while (true) {
            if (iterator.hasNext()) {
                ((ExternalStorageConfig) iterator.next()).run();
            } else {
                return;
            }
        }
    }

    @Override
    public void onStart() {
        runAllTasks();
    }

    @Override
    public void registerTasks() {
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
