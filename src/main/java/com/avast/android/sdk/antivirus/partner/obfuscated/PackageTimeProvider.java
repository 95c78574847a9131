package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * When a package was first installed, in milliseconds; 0 when it is not installed.
 */
public abstract class PackageTimeProvider {
    public static long getInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public static long getPackageTime(Context context, String packageName) {
        return getInstallTime(context, packageName);
    }
}
