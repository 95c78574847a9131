/*
 * Decides whether an installed app counts as a vendor app by chaining three checks. The first is a
 * manufacturer flag computed once when the class loads, the second a package-name prefix match,
 * and the third a scan of the APK's archive entry names against a shared BytePatternMatcher. The
 * matcher is built lazily with double-checked locking on a volatile field, so every caller shares
 * one instance after the first successful construction.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.util.List;
import java.util.Locale;

public abstract class SamsungPackageChecker {

    /**
     * Lower-casing with Locale.US keeps the match independent of the device locale.
     */
    public static final boolean isSamsungDevice = Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
    public static final String[] samsungPackagePrefixes = new String[]{"com.samsung.", "com.sec."};
    public static volatile BytePatternMatcher sharedMatcher;

    public static BytePatternMatcher getSharedMatcher() {
        if (sharedMatcher == null) {
            synchronized (SamsungPackageChecker.class) {
                if (sharedMatcher == null) {
                    try {
                        // If the constructor throws InstantiationException, the field stays null,
                        // this call returns null, and the next call tries again.
                        sharedMatcher = new BytePatternMatcher(new byte[]{20, 0, -100, -91, 23, 15, 56, 25, 25, -33, -32,
                                68, 111, -51, -85, 24, -79, -102, 20, 59, 49, 99});
                    }
                    catch (InstantiationException e) {
                    }
                }
            }
        }
        return sharedMatcher;
    }

    public static boolean isSamsungApp(ApplicationInfo applicationInfo) {
        // The cheap checks run first; && short-circuits, so the APK archive is opened only on a
        // matching device with a matching package prefix.
        return isSamsungDevice && hasSamsungPrefix(applicationInfo.packageName) && containsSamsungEntry(new File(applicationInfo.sourceDir));
    }

    public static boolean containsSamsungEntry(File apkFile) {
        List<String> list = ResultUtils.listArchiveEntries(apkFile, true);
        for (String str : list) {
            // Stops at the first matching entry name; an empty entry list yields false.
            if (getSharedMatcher().matches(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSamsungPrefix(String packageName) {
        for (String str : samsungPackagePrefixes) {
            // Each prefix ends in a dot, so only whole leading segments match, e.g.
            // "com.secure.app" does not match "com.sec.".
            if (packageName.startsWith(str)) {
                return true;
            }
        }
        return false;
    }
}
