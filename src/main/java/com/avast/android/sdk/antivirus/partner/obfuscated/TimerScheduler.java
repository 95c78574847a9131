/*
 * A timer contract: post work, set and check a timeout, reset, and read the time.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface TimerScheduler {
    void post(Runnable run);
    void setTimeout(long millis);
    boolean hasExpired();
    void reset();
    long getTimeMillis();
}
