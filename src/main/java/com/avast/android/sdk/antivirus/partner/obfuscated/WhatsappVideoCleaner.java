/*
 * Defines trash type 13, a FileFlagFilter(2) scan rule and a callback that calls publishPreview
 * when scanning finishes. initTasks adds one SupportPreviewSingleTrashTask per path listed under
 * Whatsapp_Video on external storage, plus one under multiAppRootPath when multi-app support is
 * on.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;
import com.oplus.phonemanager.common.feature.FeatureOption;

public class WhatsappVideoCleaner extends PreviewResultCollector {
    @Override
    public int getTrashType() {
        return 13;
    }

    @Override
    public ScanRule createScanRule() {
        return new FileFlagFilter(2);
    }

    @Override
    public ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanFinished() {
                WhatsappVideoCleaner.this.publishPreview();
            }
        };
    }

    @Override
    public void initTasks() {
        String storage =  Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String path : AppTrashScanPath.getInstance().getPaths("Whatsapp_Video")) {
            // concat adds no separator, so each listed path must begin with / to join the root;
            // every task shares the Whatsapp_Video cache prefix.
            addTask(new SupportPreviewSingleTrashTask(storage.concat(path), "Whatsapp_Video"));
            if (MultiAppUtilKtKt.isMultiAppSupport()) {
                addTask(new SupportPreviewSingleTrashTask(SpecialClearTaskBase.multiAppRootPath.concat(path), "Whatsapp_Video"));
            }
        }
    }
}
