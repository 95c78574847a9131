/*
 * Exposes one int through getValue for types that carry a numeric value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface IntValued {
    int getValue();
}
