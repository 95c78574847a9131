package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A task to run. It can throw an exception.
 */
@FunctionalInterface
public interface ThrowingRunnable {
    /**
     * May throw checked exceptions or errors, so callers must handle Throwable.
     */
    void run() throws Throwable;
}
