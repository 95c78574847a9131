/*
 * Forwards section tracing to androidx.tracing.Trace, truncating labels first. beginSection and
 * endSection nest as a stack, so each begin needs a matching end on the same thread.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.tracing.Trace;

public final class TraceWrapper {
    /**
     * Paired with endAsyncSection. Pass the same label and cookie to both.
     */
    public static void beginAsyncSection(String label, int cookie) {
        Trace.beginAsyncSection(truncate(label), cookie);
    }

    public static void beginSection(String label) {
        Trace.beginSection(truncate(label));
    }

    public static void endAsyncSection(String label, int cookie) {
        Trace.endAsyncSection(truncate(label), cookie);
    }

    public static void endSection() {
        Trace.endSection();
    }

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }

    // Labels are limited to 127 characters
    private static String truncate(String label) {
        // Example: a 200-character label keeps its first 127 characters, while shorter labels pass
        // through unchanged.
        return label.length() > 127 ? label.substring(0, 127) : label;
    }
}
