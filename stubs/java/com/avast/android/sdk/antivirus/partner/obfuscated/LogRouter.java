// Stand-in for the DCC SDK's log router: keeps the logger that the SDK's messages go to.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class LogRouter {
    private static volatile SdkLogger logger;
    private static volatile int minLevel;

    private LogRouter() {
    }

    public static void init(SdkLogger target, int level) {
        logger = target;
        minLevel = level;
    }
}
