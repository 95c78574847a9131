/*
 * createTasks adds two scan tasks only when external storage is available, leaving the group empty
 * otherwise; prepareTasks then calls initTasks on each added task in insertion order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ScheduledTaskGroup extends BaseTaskGroup {

    @Override
    public void createTasks(){
        if(!MediaScanHelper.isExternalStorageAvailable()){
            return;
        }
        addTask(new StorageTrashScan());
        addTask(new WeChatMiniProgramTrashScan());
    }

    private void runAll(){
        for (SpecialClearTaskBase specialClearTaskBase : tasks) {
            specialClearTaskBase.initTasks();
        }
    }

    @Override
    public void prepareTasks() {
        runAll();
    }
}
