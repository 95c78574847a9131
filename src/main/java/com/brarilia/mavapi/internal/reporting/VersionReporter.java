package com.brarilia.mavapi.internal.reporting;

import android.util.Log;

/** Reports the engine and virus definition versions of the engine that was started (to the log). */
public final class VersionReporter {
    private VersionReporter() {
    }

    public static void report(String engineVersion, String vdfVersion) {
        Log.i("VersionReporter", "MAVAPI engine " + engineVersion + ", virus definitions " + vdfVersion);
    }
}
