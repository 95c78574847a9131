/*
 * Listener with a per-item callback that carries group type, item and state, plus a finish
 * callback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;

public interface TrashItemScanListener {
    void onItemScanned(int groupType, SdkTrashInfo info, int state);

    void onScanFinish();
}
