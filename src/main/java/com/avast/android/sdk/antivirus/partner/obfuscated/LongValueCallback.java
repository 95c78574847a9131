/*
 * Callback interface with one method that receives a single long value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface LongValueCallback {
    void onValue(long value);
}
