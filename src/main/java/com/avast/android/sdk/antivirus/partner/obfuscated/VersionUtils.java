package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Build;

import com.oplus.os.OplusBuild;

public class VersionUtils {
    /**
     * Any Throwable, including a missing class or method, yields false instead of propagating.
     */
    public static synchronized boolean isOplusOsVersionSupported() {
        try {
            return OplusBuild.getOplusOSVERSION() >= 22;
        } catch (Throwable th) {
            PhoneManagerLog.error("VersionUtils", "Get OsVersion Exception : " + th.toString());
            return false;
        }
    }

    /** Android 11 (R) or later. */
    public static boolean isLatestVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Android 10 (Q). */
    public static boolean isIntermediateVersion() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    /** Android 9 (P) or later; callers ask it after the newer versions. */
    public static boolean isLegacyVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Starting an activity through the in-device IPC needs Android 11 (R) or later. */
    public static boolean supportsStartActivity() {
        return isLatestVersion();
    }
}
