/*
 * Checked exception for SDK failures with a message and an optional cause.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
