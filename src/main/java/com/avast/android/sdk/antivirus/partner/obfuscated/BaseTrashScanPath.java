package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;

/**
 * A kind of special-app trash that is all the files under its rule folders (getScanPaths, relative
 * to the external storage and, where the multi-app copy is on, to its root as well).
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
}
