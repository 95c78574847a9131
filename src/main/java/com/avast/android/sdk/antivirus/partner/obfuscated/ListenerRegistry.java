package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;

public final class ListenerRegistry
{
    /**
     * Only addListener and removeListener take the lock; direct access to this public list is
     * unguarded.
     */
    public ArrayList listeners = new ArrayList();
    public Object lock = new Object();

    /**
     * Adds a cancel listener to the ArrayList in a synchronized fashion.
     * @param listener   the listener to add to the list of listeners.
     */
    public final void addListener(CancelListener listener) {
        // Reading the public, reassignable lock field once ensures the same monitor guards the
        // whole block.
        Object lock = this.lock;
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a cancel listener from the ArrayList in a synchronized fashion.
     * @param listener the listener to remove from the list of listeners.
     */
    public final void removeListener(CancelListener listener){
        Object lock = this.lock;
        synchronized (lock) {
            // Duplicates are allowed, and this removes only the first equal occurrence.
            listeners.remove(listener);
        }
    }
}
