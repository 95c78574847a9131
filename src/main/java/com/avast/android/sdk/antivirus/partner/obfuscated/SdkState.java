/*
 * Holds process-wide static state: an application Context set once, a volatile enabled flag, and a
 * debug flag read from a system property at class load.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.SystemProperties;

public class SdkState {
    private static Context context = null;
    private static final boolean DEBUG_ENABLED = SystemProperties.getBoolean("debug.oplus.dcc.env", false);
    private static volatile boolean enabled = false;

    public static Context getContext() {
        return context;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setContext(Context newContext) {
        // The first non-null context wins; later calls leave it unchanged.
        if (context == null) {
            context = newContext;
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
}
