/*
 * ValueObserver that adds tryOnNext, which takes a value and returns a boolean.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface TryObserver<T> extends ValueObserver<T> {
    boolean tryOnNext(T value);
}
