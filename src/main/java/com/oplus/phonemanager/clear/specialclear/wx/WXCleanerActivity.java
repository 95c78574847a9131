/*
 * Adapts the shared cleaner screen for the chat app: it supplies a WXDataSet as its model, fixed
 * statistics tags, and a total size read from the scan controller under the "app_wechat" key,
 * which also serves as the size key suffix. Lifecycle overrides defer to the parent, and destroy
 * also reports an exit event.
 */
package com.oplus.phonemanager.clear.specialclear.wx;

import android.os.Bundle;

import com.avast.android.sdk.antivirus.partner.obfuscated.PreviewCacheManager;
import com.oplus.phonemanager.clear.specialclear.SelfCleanerActivity;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;

public class WXCleanerActivity extends SelfCleanerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reported after the parent's teardown, once per destroyed instance.
        statistics.reportExit(getApplicationContext(), "QL_cleaner_wechat");
    }

    @Override
    protected CleanerDataSet createDataSet() {
        return new WXDataSet(getApplicationContext());
    }

    @Override
    protected String getAppTag() {
        return "QL_cleaner_detail_wechat";
    }

    @Override
    protected long getTotalSizeValue() {
        // Reads the field once into a local, so the null check and the size call see the same
        // reference; with no controller the size is 0.
        final PreviewCacheManager manager = scanController;
        if (manager == null) {
            return 0;
        }

        // Same literal key that getSizeKeySuffix returns.
        return manager.getTotalSize("app_wechat");
    }

    @Override
    protected String getSizeKeySuffix() {
        return "app_wechat";
    }
}
