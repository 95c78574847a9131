/*
 * Static logging helpers under the CloudScan tag: errors are always written, debug and info
 * messages only while the enabled flag is set, and null messages are dropped.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Log;

public final class CloudScanEngineLog {
    public static boolean enabled;

    public static void error(String message) {
        if (message != null) {
            Log.e("CloudScan", message);
        }
    }

    public static void debug(String message) {
        if (enabled && message != null) {
            Log.d("CloudScan", message);
        }
    }

    public static void info(String message) {

        if (!enabled) {
            return;
        }
        if (message != null) {
            Log.i("CloudScan", message);
        }
    }
}
