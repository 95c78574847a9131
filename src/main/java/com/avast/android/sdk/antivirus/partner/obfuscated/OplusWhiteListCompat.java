/*
 * Wraps OplusWhiteListManager to add or remove stage protection for a package name. Each call
 * builds a new manager from the given context. Any exception is logged and swallowed, so callers
 * never see a failure.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.OplusWhiteListManager;
import android.content.Context;

public class OplusWhiteListCompat {

    public static void addStageProtect(Context context, String pkgName) {
        PhoneManagerLog.debug("OplusWhiteListManagerCompat", "addStageProtectInfoCompat()");
        try {
            OplusWhiteListManager oplusWhiteListManager = new OplusWhiteListManager(context);
            // 300000 ms is five minutes, passed as the protection delay.
            long delayMillis = 300000;
            oplusWhiteListManager.addStageProtectInfo(pkgName, delayMillis);
        } catch (Exception e) {
            PhoneManagerLog.error("OplusWhiteListManagerCompat", "addStageProtectInfoCompat() Exception: " + e);
        }
    }

    /**
     * Unlike addStageProtect, this passes no duration, only the package name.
     */
    public static void removeStageProtect(Context context, String pkgName) {
        PhoneManagerLog.debug("OplusWhiteListManagerCompat", "removeStageProtectInfoCompat()");
        try {
            OplusWhiteListManager oplusWhiteListManager = new OplusWhiteListManager(context);
            oplusWhiteListManager.removeStageProtectInfo(pkgName);
        } catch (Exception e) {
            PhoneManagerLog.error("OplusWhiteListManagerCompat", "removeStageProtectInfoCompat() Exception: " + e);
        }
    }
}
