/*
 * Returns the version name of PRIMARY_PACKAGE, or of FALLBACK_PACKAGE when the first lookup
 * throws, and keeps it in a static field. Only a non-empty name is effectively cached. If both
 * lookups fail, the field is reset to "" and the next call queries the PackageManager again.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class PackageUtils2 {
    /**
     * Shared by all callers; an empty value means not yet found and forces a lookup.
     */
    private static String cachedVersionName = "";

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(PackageNames.PRIMARY_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                AppLog.e("PackageUtils", "getPackageInfo error: " + e);
                try {
                    packageInfo = packageManager.getPackageInfo(PackageNames.FALLBACK_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException | RuntimeException e2) {
                    AppLog.e("PackageUtils", "getPackageInfo error: " + e2);
                }
            }
            if (packageInfo != null) {
                cachedVersionName = packageInfo.versionName;
            } else {
                cachedVersionName = "";
            }
        }
        return cachedVersionName;
    }
}
