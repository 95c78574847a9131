package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Every callback defaults to a no-op, so implementers override only what they need.
 */
public interface LifecycleListener {
    default void onStart() {
    }

    default void onStop2() {
    }

    default void onResume2() {
    }

    default void onVisibilityChanged(boolean isVisible) {
    }
}
