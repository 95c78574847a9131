/*
 * Callback that receives one int result code through onResult.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface IntCallback {

    void onResult(int code);
}
