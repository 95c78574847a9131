package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Callbacks for pause, start and stop. No resume callback is declared.
 */
public interface LifecycleListener {
    void onPause();

    void onStart();

    void onStop();
}
