package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Read-only status check; the interface offers no way to initialize.
 */
public interface Initializable2 {

    /**
     * Returns whether this object is initialized.
     */
    boolean isInitialized();
}
