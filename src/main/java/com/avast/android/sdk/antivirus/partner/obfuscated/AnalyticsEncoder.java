package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Base64;

import com.avast.analytics.sender.proto.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and encodes analytics events.
 */
public abstract class AnalyticsEncoder {

    /**
     * An event is valid when it has at least one type and none of its types is negative.
     */
    public static boolean isValid(Event event) {
        if (event == null || event.type.isEmpty()) {
            return false;
        }
        for (Integer type : event.type) {
            if (type == null || type < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the event's first type is set; a leading 0 still waits for the product's prefix.
     */
    public static boolean hasType(Event event) {
        return event.type.get(0) != 0;
    }

    /**
     * The event's protobuf bytes as Base64 text.
     */
    public static String encode(Event event) {
        return Base64.encodeToString(event.encode(), Base64.NO_WRAP);
    }

    public static String toDebugString(Event event) {
        return event == null ? "null" : event.toString();
    }

    public static List<Integer> toIntegerList(int[] values) {
        List<Integer> list = new ArrayList<>(values == null ? 0 : values.length);
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Whether an event that may be sent once per timeout is due, given when it was last sent. A
     * tolerant check (a periodic run, which the scheduler may start a little early) lets it go a
     * tenth of the timeout early.
     */
    public static boolean isThresholdPassed(long timeoutMillis, long lastTimeMillis, boolean tolerant) {
        long elapsed = System.currentTimeMillis() - lastTimeMillis;
        long threshold = tolerant ? timeoutMillis - timeoutMillis / 10 : timeoutMillis;
        return elapsed >= threshold;
    }

    /**
     * The event's members as JSON text without the enclosing braces, for a caller that wraps them:
     * its types, time and time zone, and its blob in Base64 when asked for and present.
     */
    public static StringBuilder toJsonBuilder(Event event, boolean withBlob) {
        StringBuilder builder = new StringBuilder();
        builder.append("\"types\": ").append(event.type);
        builder.append(", \"time\": ").append(event.time);
        builder.append(", \"timeZone\": ").append(event.time_zone);
        if (withBlob && event.blob != null) {
            builder.append(", \"blob\": \"").append(event.blob.base64()).append('"');
        }
        return builder;
    }
}
