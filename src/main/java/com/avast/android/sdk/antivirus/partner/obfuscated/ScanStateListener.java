/*
 * Receives one callback when a scan starts and another when it stops.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ScanStateListener {
    void onStart();

    void onStop();
}
