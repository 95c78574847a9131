package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Receives an emitter through which it delivers its results.
 */
@FunctionalInterface
public interface ResultConsumer<T> {
    /**
     * Results go through the emitter rather than a return value, and any Throwable may escape.
     */
    void onResult(DisposableEmitter<T> emitter) throws Throwable;
}
