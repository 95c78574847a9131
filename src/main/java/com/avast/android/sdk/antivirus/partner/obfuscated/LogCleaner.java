package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

/**
 * WhatsApp's received voice messages (trash type 15), under the paths configured as "Whatsapp_Voice".
 */
public class LogCleaner extends PreviewResultCollector {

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
        return 15;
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
