package com.oplus.phonemanager.clear.specialclear;

import com.avast.android.sdk.antivirus.partner.obfuscated.SpecialCleanLoader;
import com.avast.android.sdk.antivirus.partner.obfuscated.zj0;

public abstract class SelfCleanerActivity extends CleanerActivity {
    @Override
    protected void loadData() {
        dataLoader = new SpecialCleanLoader((zj0)resultRecorder, this) {
            @Override
            public void k() {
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
        resultRecorder = new zj0();
        ((zj0)resultRecorder).setTasks(dataSet.getItems());
    }

    protected void releasePresenter() {
        ((zj0)resultRecorder).cancel();
        ((zj0)resultRecorder).removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (resultRecorder == null) {
            return;
        }
        ((zj0)resultRecorder).release();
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
