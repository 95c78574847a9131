package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

public class StorageTrashScan extends BaseTrashScanPath {
    @Override
    public int getTrashType() {
        return 7;
    }

    @Override
    protected String[] getScanPaths() {
        // WeChat's cache folders, from AppTrashScanPath under this fixed key.
        return AppTrashScanPath.getInstance().getPaths("WeChat_Cache");
    }
}
