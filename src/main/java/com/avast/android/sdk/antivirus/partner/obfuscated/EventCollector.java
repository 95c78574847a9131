/*
 * Contract for a source of analytics Event objects, with methods to initialize it, collect its
 * events under a given AnalyticsConfig, and clear them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.analytics.sender.proto.Event;

import java.util.List;

public interface EventCollector {
    void initialize(Context context);
    List<Event> collectEvents(Context context, AnalyticsConfig burgerConfig);
    void clearEvents(Context context);
}
