/*
 * Classification levels of a scan, each carrying a fixed int value from 100 to 200.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum  ScanClassification {

    CLASSIFICATION_CLEAN(100),

    CLASSIFICATION_INCONCLUSIVE(150),

    CLASSIFICATION_SUSPICIOUS(175),

    CLASSIFICATION_INFECTED(200);

    public final int value;

    ScanClassification(int value) {
        this.value = value;
    }

    /**
     * Returns a new array on each call, in declaration order, so callers may change it freely.
     */
    public static ScanClassification[] all() {
        return new ScanClassification[] {
          CLASSIFICATION_CLEAN,
          CLASSIFICATION_INCONCLUSIVE,
          CLASSIFICATION_SUSPICIOUS,
          CLASSIFICATION_INFECTED
        };
    }
}
