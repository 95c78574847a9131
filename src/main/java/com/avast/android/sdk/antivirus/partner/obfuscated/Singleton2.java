/*
 * Holds one eagerly created instance in INSTANCE; the class has no other state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class Singleton2 {
    public static final Singleton2 INSTANCE = new Singleton2();
}
