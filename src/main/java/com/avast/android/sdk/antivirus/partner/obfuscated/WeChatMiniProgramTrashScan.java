/*
 * Marks its results as trash type 8 and scans the paths that AppTrashScanPath lists under the key
 * shown.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

public class WeChatMiniProgramTrashScan extends BaseTrashScanPath {
    @Override
    public int getTrashType() {
        return 8;
    }

    @Override
    protected String[] getScanPaths() {
        return AppTrashScanPath.getInstance().getPaths("WeChat_Small_Program");
    }
}
