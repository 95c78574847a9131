/*
 * Sets up TrackContext with the context when created, then builds an ExceptionTracker for the
 * stored app id when start runs and registers itself with TrackRegistry. getTracker returns null
 * until start has run, and each start call replaces the tracker and registers again.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.heytap.nearx.track.IExceptionProcess;

public class TrackerFactory {
    private long appId;
    private ExceptionTracker tracker;

    private TrackerFactory(Context context, long appId) {
        TrackContext.init(context);
        this.appId = appId;
    }

    public static TrackerFactory create(Context context, long appId) {
        return new TrackerFactory(context, appId);
    }

    public ExceptionTracker getTracker() {
        return tracker;
    }

    public void start(IExceptionProcess process) {
        tracker = new ExceptionTracker(appId, process);

        // Register this factory so the tracker can be looked up later
        TrackRegistry.getInstance().register(this);
    }
}
