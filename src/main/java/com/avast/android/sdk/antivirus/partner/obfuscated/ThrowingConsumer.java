/*
 * Consumer-style functional interface whose accept may throw any Throwable, checked ones included.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

@FunctionalInterface
public interface ThrowingConsumer<T> {
    void accept(T value) throws Throwable;
}
