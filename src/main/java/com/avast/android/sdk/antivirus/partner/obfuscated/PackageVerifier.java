/*
 * Compares the app's package name with AppIdentity's expected name and passes any mismatch to
 * PackageMismatchHandler.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class PackageVerifier {
    public static void verifyPackageName(Context context) {
        if (!context.getApplicationInfo().packageName.equals(AppIdentity.getExpectedPackageName())) {
            PackageMismatchHandler.onPackageMismatch(context);
        }
    }
}
