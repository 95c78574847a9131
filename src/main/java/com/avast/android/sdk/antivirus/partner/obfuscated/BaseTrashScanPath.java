package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;
import java.util.ArrayList;

/**
 * A kind of special-app trash that is all the files under its rule folders (getScanPaths, relative
 * to the external storage and, where the multi-app copy is on, to its root as well). Once scanned,
 * the found files go to the preview cache under the kind's trash type, as one whole to clean.
 */
public abstract class BaseTrashScanPath extends SpecialClearTaskBase {

    protected abstract String[] getScanPaths();

    @Override
    public void initTasks() {
        for (String path : getScanPaths()) {
            addTask(new FolderScanTask(ClearDataPaths.externalRootPath + path));
            if (MultiAppUtilKtKt.isMultiAppSupport()) {
                addTask(new FolderScanTask(multiAppRootPath + path));
            }
        }
    }

    @Override
    public ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanFinished() {
                PathSizeCalculator result = new PathSizeCalculator(getTrashType());
                ArrayList<String> paths = new ArrayList<>();
                for (TrashScanTask task : scanItems) {
                    if (task instanceof FolderScanTask) {
                        for (File file : ((FolderScanTask) task).files) {
                            paths.add(file.getAbsolutePath());
                            result.cachedSize += file.length();
                        }
                    }
                }
                result.addPaths(paths);
                PreviewCacheManager.getInstance().putScanResult(result);
            }
        };
    }
}
