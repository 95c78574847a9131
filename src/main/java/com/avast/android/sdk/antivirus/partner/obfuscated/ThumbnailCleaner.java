/*
 * Turns a named list of relative paths into scan tasks, and keeps only found files that match one
 * file flag. The protected constructor lets a subclass pick its own type, flag and path list,
 * while the tasks, the rule and the callback stay shared. The collected results are published as a
 * preview only once the scan reports that it has finished.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

/**
 * WhatsApp's received audio files (trash type 14), under the paths configured as "Whatsapp_Audio";
 * the voice-message and document cleaners are the same scan under their own type, flag and paths.
 */
public class ThumbnailCleaner extends PreviewResultCollector {
    private final int trashType;
    private final int fileFlag;
    private final String pathsName;

    public ThumbnailCleaner() {
        this(14, 4, "Whatsapp_Audio");
    }

    protected ThumbnailCleaner(int trashType, int fileFlag, String pathsName) {
        this.trashType = trashType;
        this.fileFlag = fileFlag;
        this.pathsName = pathsName;
    }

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
        // Builds a new filter on each call from the stored flag.
        return new FileFlagFilter(fileFlag);
    }

    @Override
    public int getTrashType() {
        return trashType;
    }

    @Override
    public void initTasks() {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Each path is joined to the external storage root. Where multi-app is supported, the same
        // path is scanned again under the multi-app root, so one configured path can give two
        // tasks.
        for (String path : AppTrashScanPath.getInstance().getPaths(pathsName)) {
            addTask(new SupportPreviewSingleTrashTask(storage.concat(path), pathsName));
            if (MultiAppUtilKtKt.isMultiAppSupport()) {
                addTask(new SupportPreviewSingleTrashTask(SpecialClearTaskBase.multiAppRootPath.concat(path), pathsName));
            }
        }
    }
}
