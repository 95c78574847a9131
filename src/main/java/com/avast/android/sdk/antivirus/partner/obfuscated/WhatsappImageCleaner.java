/*
 * Collects scan results for preview: initTasks adds one task per configured path under the
 * external storage root and, when multi-app is supported, one more under the multi-app root; when
 * a scan finishes, the callback publishes the preview.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;
import com.oplus.phonemanager.common.feature.FeatureOption;

public class WhatsappImageCleaner extends PreviewResultCollector {

    @Override
    public ScanCallback createScanCallback() {
        return new ScanCallback(){

            @Override
            public void onScanFinished() {
                WhatsappImageCleaner.this.publishPreview();
            }
        };
    }

    @Override
    public ScanRule createScanRule() {
        return new FileFlagFilter(1);
    }

    @Override
    public int getTrashType() {
        return 12;
    }

    @Override
    public void initTasks() {
        String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        // With two configured paths and multi-app support, four tasks are added.
        for (String path : AppTrashScanPath.getInstance().getPaths("Whatsapp_Image")) {
            addTask(new SupportPreviewSingleTrashTask(externalStorageDirectory.concat(path), "Whatsapp_Image"));
            if (MultiAppUtilKtKt.isMultiAppSupport()) {
                addTask(new SupportPreviewSingleTrashTask(SpecialClearTaskBase.multiAppRootPath.concat(path), "Whatsapp_Image"));
            }
        }
    }
}
