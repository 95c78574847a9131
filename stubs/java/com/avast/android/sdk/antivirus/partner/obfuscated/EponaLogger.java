// Stands in for the maker's in-device IPC library's (Epona) log: a formatted line to Android's log.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Log;

public final class EponaLogger {
    private EponaLogger() {
    }

    public static void log(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
