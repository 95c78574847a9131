package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

/**
 * WhatsApp's received documents (id 16), under the rule's "Whatsapp_Document" folders, as the image and video
 * cleaners do theirs: the preview is published once the scan has finished.
 */
public class WhatsappDocumentCleaner extends PreviewResultCollector {
    @Override
    public int getTrashType() {
        return 16;
    }

    @Override
    public ScanRule createScanRule() {
        return new FileFlagFilter(8);
    }

    @Override
    public ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanFinished() {
                WhatsappDocumentCleaner.this.publishPreview();
            }
        };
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
