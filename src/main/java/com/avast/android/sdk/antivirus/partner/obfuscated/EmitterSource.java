/*
 * Single-method interface, usable as a lambda, that pushes values to an observer accepting T or
 * any supertype.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

@FunctionalInterface
public interface EmitterSource<T> {
    void subscribe(Observer<? super T> observer);
}
