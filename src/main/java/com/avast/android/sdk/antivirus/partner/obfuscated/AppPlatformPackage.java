/*
 * Supplies a fixed package-name string, returned typed as Object rather than String.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class AppPlatformPackage {
    private static final String PKG_APP_PLATFORM = "com.heytap.appplatform";

    public static Object getPackageName() {
        return PKG_APP_PLATFORM;
    }
}
