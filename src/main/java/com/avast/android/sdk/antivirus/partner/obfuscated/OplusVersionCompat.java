/*
 * Returns the vendor OS version number, or -1 when the device is not a compatible one, or when the
 * build class or field is missing at runtime, in which case the error is logged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.os.OplusBuild;
import com.oplus.phonemanager.common.feature.FeatureOption;

public final class OplusVersionCompat {
    private static final String TAG = "OplusBuildCompat";

    public static int getOplusOsVersion() {
        if (!FeatureOption.isCompatDevice()) {
            return -1;
        }
        try {
            return OplusBuild.getOplusOSVERSION();
        } catch (NoClassDefFoundError | NoSuchFieldError e) {
            PhoneManagerLog.error(TAG, "getOplusOSVERSION error:" + e);
            return -1;
        }
    }
}
