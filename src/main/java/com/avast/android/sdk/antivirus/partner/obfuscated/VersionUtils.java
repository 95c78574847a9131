package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.os.OplusBuild;

public class VersionUtils {
    /**
     * Any Throwable, including a missing class or method, yields false instead of propagating.
     */
    public static synchronized boolean isOplusOsVersionSupported() {
        try {
            return OplusBuild.getOplusOSVERSION() >= 22;
        } catch (Throwable th) {
            Logger9.error("VersionUtils", "Get OsVersion Exception : " + th.toString());
            return false;
        }
    }
}
