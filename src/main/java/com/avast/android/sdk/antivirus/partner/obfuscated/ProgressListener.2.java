/*
 * Callback interface reporting integer progress and signalling completion.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ProgressListener {
    void onComplete();

    void onProgress(int i);
}
