/*
 * Declares a single generic method that converts one value into another.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface Converter2<From, To> {
    To convert(From from);
}
