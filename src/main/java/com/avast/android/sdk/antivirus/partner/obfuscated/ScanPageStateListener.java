package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * The scan states of the main page's scan view model, one callback each. Every callback
 * defaults to a no-op, so implementers override only what they need.
 */
public interface ScanPageStateListener {
    default void enterScanning() {
    }

    default void scanFinished() {
    }

    default void back2IdleFromScanning() {
    }

    default void checkBasicFunctionState(boolean isVisible) {
    }
}
