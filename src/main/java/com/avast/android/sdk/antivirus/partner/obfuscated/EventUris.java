/*
 * Builds three content-provider URIs for event counters under a package's EventContentProvider
 * authority and keeps them in one lazily created shared instance.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.net.Uri;

public class EventUris {

    private static EventUris instance;

    private final Uri activityStartedUri;

    private final Uri recordCountUri;

    private final Uri resetRecordCountUri;

    private EventUris(String packageName) {
        activityStartedUri = Uri.parse("content://" + packageName + ".EventContentProvider/activity_started_count");
        recordCountUri = Uri.parse("content://" + packageName + ".EventContentProvider/record_count");
        resetRecordCountUri = Uri.parse("content://" + packageName + ".EventContentProvider/reset_record_count_with_type");
    }

    public static EventUris getInstance(String packageName) {
        // Only the first call's package name is used. Later calls return that same instance
        // whatever name they pass.
        if (instance == null) {
            instance = new EventUris(packageName);
        }
        return instance;
    }

    public Uri getActivityStartedUri() {
        return activityStartedUri;
    }

    public Uri getRecordCountUri() {
        return recordCountUri;
    }

    public Uri getResetRecordCountUri() {
        return resetRecordCountUri;
    }
}
