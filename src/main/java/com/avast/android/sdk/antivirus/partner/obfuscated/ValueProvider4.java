package com.avast.android.sdk.antivirus.partner.obfuscated;

/** Provide value from non input fun */
@FunctionalInterface
public interface ValueProvider4<T> {

    /**
     * Takes no input; each call may or may not compute a fresh value.
     */
    T get();
}
