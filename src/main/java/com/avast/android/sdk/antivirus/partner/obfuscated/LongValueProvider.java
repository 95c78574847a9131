/*
 * Declares a single-method interface that supplies a long value on request.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface LongValueProvider {
    long getValue();
}
