// Stands in for the OS's com.oplus.coreapp.appfeature.AppFeatureProviderUtils: on a device without the app-feature provider no feature is set.
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;

public class AppFeatureProviderUtils {

    /** Whether the feature is switched on. */
    public static boolean l(ContentResolver resolver, String feature) {
        return false;
    }

    /** The feature's int value, or the default when it is not set. */
    public static int c(ContentResolver resolver, String feature, int def) {
        return def;
    }
}
