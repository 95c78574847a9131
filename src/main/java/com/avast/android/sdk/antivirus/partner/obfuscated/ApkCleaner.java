package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

/**
 * WhatsApp's received documents (trash type 16), under the paths configured as "Whatsapp_Document".
 */
public class ApkCleaner extends PreviewResultCollector {

    @Override
    public ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanFinished() {
                publishPreview();
            }
        };
    }

    @Override
    public ScanRule createScanRule() {
        return new FileFlagFilter(8);
    }

    @Override
    public int getTrashType() {
        return 16;
    }

    @Override
    public void initTasks() {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String path : AppTrashScanPath.getInstance().getPaths("Whatsapp_Document")) {
            addTask(new SupportPreviewSingleTrashTask(storage.concat(path), "Whatsapp_Document"));
            if (MultiAppUtilKtKt.isMultiAppSupport()) {
                addTask(new SupportPreviewSingleTrashTask(SpecialClearTaskBase.multiAppRootPath.concat(path), "Whatsapp_Document"));
            }
        }
    }
}
