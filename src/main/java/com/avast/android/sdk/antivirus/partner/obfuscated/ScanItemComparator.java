/*
 * Callback that compares two ScanItem values and returns a boolean result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ScanItemComparator {
    boolean compare(ScanItem first, ScanItem second);
}
