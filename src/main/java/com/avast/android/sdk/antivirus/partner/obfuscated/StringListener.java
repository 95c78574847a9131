/*
 * Callback that receives a single String value through onValue.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface  StringListener {

    void onValue(String value);
}
