package com.oplus.phonemanager.clear.specialclear;

import com.avast.android.sdk.antivirus.partner.obfuscated.vg5;
import com.avast.android.sdk.antivirus.partner.obfuscated.zj0;

public abstract class SelfCleanerActivity extends CleanerActivity {
    @Override
    protected void loadData() {
        mDataLoader = new vg5((zj0)mResultRecorder, this) {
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
        mResultRecorder = new zj0();
        ((zj0)mResultRecorder).i(mDataSet.m());
    }

    protected void releasePresenter() {
        ((zj0)mResultRecorder).d();
        ((zj0)mResultRecorder).g(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mResultRecorder == null) {
            return;
        }
        ((zj0)mResultRecorder).f();
        if (mDataLoader != null) {
            mDataLoader.a();
        }
    }

    @Override
    public void s() {
        super.s();

        releasePresenter();
    }
}
