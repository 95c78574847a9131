package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Checked scan failure carrying only a message, with no cause attached.
 */
public class ScanException2 extends Exception {

    public ScanException2(String message) {
        super(message);
    }
}
