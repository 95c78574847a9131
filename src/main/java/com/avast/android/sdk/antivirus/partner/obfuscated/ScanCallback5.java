/*
 * Callbacks for a scan's lifecycle: start, progress with a count and three flags, pause, resume,
 * integer error codes, cancel, finish and result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ScanCallback5 {

    void onError(int error);

    void onPause();

    void onProgress(int count, boolean useless, boolean virus, boolean cancel);

    void onResult();

    void onResume();

    void onScanCancelled();

    void onScanFinished();

    void onScanStarted();
}
