package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

/**
 * WhatsApp's received audio (id 14), under the rule's "Whatsapp_Audio" folders, as the image and video
 * cleaners do theirs: the preview is published once the scan has finished.
 */
public class WhatsappAudioCleaner extends PreviewResultCollector {
    @Override
    public int getTrashType() {
        return 14;
    }

    @Override
    public ScanRule createScanRule() {
        return new FileFlagFilter(4);
    }

    @Override
    public ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanFinished() {
                WhatsappAudioCleaner.this.publishPreview();
            }
        };
    }

    @Override
    public void initTasks() {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String path : AppTrashScanPath.getInstance().getPaths("Whatsapp_Audio")) {
            addTask(new SupportPreviewSingleTrashTask(storage.concat(path), "Whatsapp_Audio"));
            if (MultiAppUtilKtKt.isMultiAppSupport()) {
                addTask(new SupportPreviewSingleTrashTask(SpecialClearTaskBase.multiAppRootPath.concat(path), "Whatsapp_Audio"));
            }
        }
    }
}
