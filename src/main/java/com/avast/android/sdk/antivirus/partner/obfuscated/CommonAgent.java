/*
 * Forwards a track event to the shared recorder. Any Throwable is caught and swallowed, and the
 * error text is passed to the logger as a lambda that builds it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public class CommonAgent extends BaseAgent {
    private static String buildErrorMessage(Throwable throwable) {
        return "recordCommon: addTrackEvent exception:" + throwable;
    }

    public static void trackEvent(Context context, TrackEvent event) {
        try {
            TrackRecorder.getInstance().addTrackEvent(context, event);
        } catch(Throwable throwable) {
            LazyLogger.log("CommonAgent", () -> buildErrorMessage(throwable));
        }
    }
}
