/*
 * Checked exception type that carries only a message string.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public class PatchException extends Exception {

    public PatchException(String message) {
        super(message);
    }
}
