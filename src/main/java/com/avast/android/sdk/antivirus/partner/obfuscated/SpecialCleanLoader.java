package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The special clean page's loader: start runs the group's tasks one after another off the main
 * thread (each adds its folders first, and hands its results to the preview cache when scanned),
 * telling the group's listeners of the start, of each task done and of the end; beforeScanEnd runs before the
 * end is told. stop cancels the scan.
 */
public abstract class SpecialCleanLoader extends PageDataLoader {
    private final SpecialCleanTaskGroup group;

    public SpecialCleanLoader(SpecialCleanTaskGroup group, CleanerScanListener listener) {
        this.group = group;
        group.addListener(listener);
    }

    public abstract void beforeScanEnd();

    @Override
    public void start() {
        if (disposed || (subscription != null && !subscription.isDisposed())) {
            return;
        }
        subscription = Completable.fromAction(this::scan).subscribeOn(Schedulers.io())
                .subscribe(() -> { }, e -> PhoneManagerLog.error("vg5", "scan failed: " + e));
    }

    @Override
    public void stop() {
        group.cancel();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    private void scan() {
        for (CleanerScanListener listener : group.listeners) {
            listener.onScanStart();
        }
        for (SpecialClearTaskBase task : group.tasks) {
            task.setCancelled(false);
            if (task.getScanItems().isEmpty()) {
                task.initTasks();
            }
            task.runAllTasks();
            if (task.isCancelled()) {
                return;
            }
            for (CleanerScanListener listener : group.listeners) {
                listener.onTaskUpdated(task);
            }
        }
        beforeScanEnd();
        for (CleanerScanListener listener : group.listeners) {
            listener.onTargetFinished();
        }
    }
}
