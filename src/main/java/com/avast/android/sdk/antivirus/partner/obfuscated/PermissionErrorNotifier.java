package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class PermissionErrorNotifier {
    public static PermissionErrorListener listener;

    public static synchronized void setListener(PermissionErrorListener listener) {
        PermissionErrorNotifier.listener = listener;
    }

    /**
     * The class lock is held while the listener runs, so setListener waits for it; with no
     * listener the error is dropped.
     */
    public static synchronized void notifyPermissionError(String errorString) {
        PermissionErrorListener current = listener;
        if (current != null) {
            current.onPermissionError(errorString);
        }
    }
}
