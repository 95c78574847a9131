/*
 * Reports whether the Oplus OS version is at least 22, returning false whenever the version query
 * throws anything.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.os.OplusBuild;

public class OplusVersionUtils2 {
    public static boolean isOplusOs22OrLater() {
        try {
            return OplusBuild.getOplusOSVERSION() >= 22;
        } catch (Throwable e) {
            return false;
        }
    }
}
