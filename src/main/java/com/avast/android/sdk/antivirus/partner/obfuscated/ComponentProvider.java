/*
 * Lifecycle listener type with a nested callback that reports a boolean result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ComponentProvider extends LifecycleListener {

    interface Listener {
        void onResult(boolean result);
    }
}
