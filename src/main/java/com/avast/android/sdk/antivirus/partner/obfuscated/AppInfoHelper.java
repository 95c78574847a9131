/*
 * Reads the running app's own package entry from PackageManager with flags 0 and returns its
 * package name and version name as a PackageVersionInfo.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class AppInfoHelper {
    public static final PackageVersionInfo getAppInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new PackageVersionInfo(packageInfo.packageName, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is logged and then rethrown as an unchecked RuntimeException, so
            // callers never have to handle the checked exception.
            ScanClientLog.INSTANCE.getLogger().e(e, "Package error");
            throw new RuntimeException("Application not found in PackageManager");
        }
    }
}
