package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

/**
 * WhatsApp's received audio files (trash type 14), under the paths configured as "Whatsapp_Audio".
 */
public class ThumbnailCleaner extends PreviewResultCollector {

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
        return new FileFlagFilter(4);
    }

    @Override
    public int getTrashType() {
        return 14;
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
