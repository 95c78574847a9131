/*
 * Collects trash of type 22 by adding one scan task for each path that AppTrashScanPath lists
 * under this class's key. Each path is rooted at external storage, and also at the multi-app root
 * when multi-app is supported. Files pass through a FileFlagFilter built with flag 1, and the
 * preview is published once the scan finishes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Environment;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;
import com.oplus.phonemanager.common.feature.FeatureOption;

public class QqImageTrashCleaner extends PreviewResultCollector {
    private static final String[] CACHE_PATHS = {"/Tencent/MobileQQ/diskcache", "/Tencent/MobileQQ/chatpic"};

    @Override
    public ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanFinished() {
                // The preview is published only after the whole scan ends, not per file.
                publishPreview();
            }
        };
    }

    @Override
    public int getTrashType() {
        return 22;
    }

    @Override
    public ScanRule createScanRule() {
        return new FileFlagFilter(1);
    }

    @Override
    public void initTasks() {
        String sdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // concat adds no separator, so each listed path must begin with its own slash to land
        // under the root.
        for (String path : AppTrashScanPath.getInstance().getPaths("QQ_Chat_Image")) {
            addTask(new SupportPreviewSingleTrashTask(sdPath.concat(path), "QQ_Chat_Image"));
            // When supported, each path yields a second task under the multi-app root, doubling
            // the task count.
            if (MultiAppUtilKtKt.isMultiAppSupport()) {
                addTask(new SupportPreviewSingleTrashTask(SpecialClearTaskBase.multiAppRootPath.concat(path), "QQ_Chat_Image"));
            }
        }
    }
}
