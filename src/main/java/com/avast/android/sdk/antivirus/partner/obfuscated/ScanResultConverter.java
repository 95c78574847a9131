package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Wraps a rank that the engine computed for a file.
 */
public abstract class ScanResultConverter {
    public static IntProvider toIntProvider(final int rank) {
        return () -> rank;
    }
}
