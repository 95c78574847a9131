package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

/**
 * WhatsApp's received voice notes (every kind of file in their folders) (id 15), under the rule's "Whatsapp_Voice" folders, as the image and video
 * cleaners do theirs: the preview is published once the scan has finished.
 */
public class WhatsappVoiceCleaner extends PreviewResultCollector {
    @Override
    public int getTrashType() {
        return 15;
    }

    @Override
    public ScanRule createScanRule() {
        return new FileFlagFilter(31);
    }

    @Override
    public ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanFinished() {
                WhatsappVoiceCleaner.this.publishPreview();
            }
        };
    }

    @Override
    public void initTasks() {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String path : AppTrashScanPath.getInstance().getPaths("Whatsapp_Voice")) {
            addTask(new SupportPreviewSingleTrashTask(storage.concat(path), "Whatsapp_Voice"));
            if (MultiAppUtilKtKt.isMultiAppSupport()) {
                addTask(new SupportPreviewSingleTrashTask(SpecialClearTaskBase.multiAppRootPath.concat(path), "Whatsapp_Voice"));
            }
        }
    }
}
