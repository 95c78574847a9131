/*
 * Callback interface with one method that receives an int index.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface IndexListener {
    void onIndexChanged(int index);
}
