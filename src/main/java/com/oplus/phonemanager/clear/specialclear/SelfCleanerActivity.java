/*
 * Runs scanning through a SpecialCleanTaskGroup held in resultRecorder, which is rebuilt from
 * dataSet items before each parent refresh. The loader wraps that group with a no-op
 * beforeScanEnd. When the target finishes, the group is cancelled and this activity is detached as
 * its listener, and onDestroy releases the group and disposes the loader.
 */
package com.oplus.phonemanager.clear.specialclear;

import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanTaskGroup;

public abstract class SelfCleanerActivity extends CleanerActivity {
    @Override
    protected void loadData() {
        // The cast needs resultRecorder to already hold a SpecialCleanTaskGroup.
        dataLoader = new SpecialCleanLoader((SpecialCleanTaskGroup)resultRecorder, this) {
            @Override
            public void beforeScanEnd() {
                //nothing to do
            }
        };
    }

    @Override
    protected void refreshData() {
        initPresenter();
        super.refreshData();
    }

    protected void initPresenter() {
        resultRecorder = new SpecialCleanTaskGroup();
        ((SpecialCleanTaskGroup)resultRecorder).setTasks(dataSet.getItems());
    }

    protected void releasePresenter() {
        ((SpecialCleanTaskGroup)resultRecorder).cancel();
        ((SpecialCleanTaskGroup)resultRecorder).removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (resultRecorder == null) {
            return;
        }
        ((SpecialCleanTaskGroup)resultRecorder).release();
        if (dataLoader != null) {
            dataLoader.dispose();
        }
    }

    @Override
    public void onTargetFinished() {
        super.onTargetFinished();

        releasePresenter();
    }
}
