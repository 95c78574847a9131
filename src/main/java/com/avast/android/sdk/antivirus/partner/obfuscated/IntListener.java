/*
 * Callback interface that receives a single int value through accept.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface IntListener {
    void accept(int value);
}
