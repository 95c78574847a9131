/*
 * Receives progress as ItemModel values and state changes as int codes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ProgressListener {

    void onProgress(final ItemModel progress);

    void onStateChanged(final int state);
}
