/*
 * Supplier whose get may throw any Throwable, usable as a lambda target.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

@FunctionalInterface
public interface ThrowingSupplier<T> {

    T get() throws Throwable;

}
