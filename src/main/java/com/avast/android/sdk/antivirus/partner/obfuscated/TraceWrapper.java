package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.tracing.Trace;

public final class TraceWrapper {
    /**
     * Paired with logAtLevel, which ends the async section. Pass the same label and code to both.
     */
    public static void logWithCode(String str, int i) {
        Trace.beginAsyncSection(truncate(str), i);
    }

    public static void log(String str) {
        Trace.beginSection(truncate(str));
    }

    public static void logAtLevel(String str, int i) {
        Trace.endAsyncSection(truncate(str), i);
    }

    public static void clearLog() {
        Trace.endSection();
    }

    public static boolean isLogEnabled() {
        return Trace.isEnabled();
    }

    // Labels are limited to 127 characters
    private static String truncate(String str) {
        // A 200-character label keeps its first 127 characters. Shorter labels pass through
        // unchanged.
        return str.length() > 127 ? str.substring(0, 127) : str;
    }
}
