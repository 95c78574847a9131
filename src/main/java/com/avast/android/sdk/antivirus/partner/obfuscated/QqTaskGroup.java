package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * QQ's special clean: its chat images.
 */
public class QqTaskGroup extends BaseTaskGroup {

    @Override
    public void createTasks() {
        // Without external storage there is nothing to scan.
        if (MediaScanHelper.isExternalStorageAvailable()) {
            addTask(new QqImageTrashCleaner());
        }
    }

    @Override
    public void prepareTasks() {
        for (SpecialClearTaskBase task : tasks) {
            task.initTasks();
        }
    }
}
