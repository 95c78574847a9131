/*
 * Declares one callback that reports processed and total amounts as longs.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ProgressListener2 {
    void onProgressChanged(long processed, long total);
}
