/*
 * Interface for posting runnables, either plainly or with a delay.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface DelayedExecutor {
    void post(Runnable runnable);

    void postDelayed(long delay, Runnable runnable);
}
