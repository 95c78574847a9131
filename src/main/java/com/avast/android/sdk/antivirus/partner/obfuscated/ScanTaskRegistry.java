package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * The running scan tasks of a cloud scanner, which its cancel tells to stop. Callers hold
 * {@link #lock} while they walk {@link #listeners}.
 */
public final class ScanTaskRegistry {
    public final Object lock = new Object();
    public final List<CancelListener> listeners = new ArrayList<>();

    public void add(CancelListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public void remove(CancelListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }
}
