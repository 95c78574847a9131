package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Callbacks for a lifecycle's start, stop and destroy.
 */
public interface LifecycleListener {
    void onDestroy();

    void onStart();

    void onStop();
}
