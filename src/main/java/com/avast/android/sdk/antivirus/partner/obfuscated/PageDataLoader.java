package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.disposables.Disposable;

public abstract class PageDataLoader {

    protected Disposable subscription;
    /**
     * Volatile, so a write on one thread is visible to start or stop running on another.
     */
    protected volatile boolean disposed;

    public abstract void start();
    public abstract void stop();

    /** Stops for good: the running subscription, if any, is disposed and start does nothing more. */
    public void dispose() {
        disposed = true;
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
