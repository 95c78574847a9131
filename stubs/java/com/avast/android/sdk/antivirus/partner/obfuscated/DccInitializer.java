// Stand-in for the DCC SDK's initializer: records the region the SDK was set up for.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public final class DccInitializer {
    private static volatile String region;
    private static volatile boolean initialized;

    private DccInitializer() {
    }

    public static void setup(Context context, String sdkRegion) {
        region = sdkRegion;
    }

    public static void init(Context context, String sdkRegion, long setupDuration) {
        region = sdkRegion;
        initialized = true;
        AppLog.logInfo("DccInitializer", "init region=" + sdkRegion + " setup=" + setupDuration + "ms");
    }
}
