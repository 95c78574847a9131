/*
 * Supplies a trash scan category with type 11 whose scan paths come from the shared scan path
 * registry under a fixed cache key.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

public class CacheCleanCategory extends BaseTrashScanPath {
    @Override
    public int getTrashType() {
        return 11;
    }

    @Override
    protected String[] getScanPaths() {
        return AppTrashScanPath.getInstance().getPaths("Whatsapp_Cache");
    }
}
