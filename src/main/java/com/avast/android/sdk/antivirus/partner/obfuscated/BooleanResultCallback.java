/*
 * Callback interface with one method that receives a single boolean result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface BooleanResultCallback {
    void onResult(boolean result);
}
