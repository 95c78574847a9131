package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class Worker2 {

    protected SubscriptionHandle subscription;
    /**
     * Volatile, so a write on one thread is visible to start or stop running on another.
     */
    protected volatile boolean disposed;

    public abstract void start();
    public abstract void stop();

}
