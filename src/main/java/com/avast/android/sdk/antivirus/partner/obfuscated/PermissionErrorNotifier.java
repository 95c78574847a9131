/*
 * Holds one global ErrorObserver and forwards permission-error messages to it. A message sent
 * while no observer is registered is dropped.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.ErrorObserver;

public abstract class PermissionErrorNotifier {
    public static ErrorObserver listener;

    public static synchronized void setListener(ErrorObserver listener) {
        PermissionErrorNotifier.listener = listener;
    }

    public static synchronized void notifyPermissionError(String errorString) {
        ErrorObserver current = listener;
        if (current != null) {
            // The callback runs while the class lock is held, so a concurrent setListener waits
            // until it returns.
            current.onPermissionError(errorString);
        }
    }
}
