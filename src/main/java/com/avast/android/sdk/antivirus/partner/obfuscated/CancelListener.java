/*
 * Declares one no-argument callback, onCancel, that implementers run when a cancel is signalled.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface CancelListener {
    void onCancel();
}
