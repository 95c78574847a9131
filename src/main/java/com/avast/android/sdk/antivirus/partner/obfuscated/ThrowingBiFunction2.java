/*
 * Two-argument function whose apply may throw the checked exception type E.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

@FunctionalInterface
public interface ThrowingBiFunction2<T, U, R, E extends Throwable> {
    R apply(T t, U u) throws E;
}
