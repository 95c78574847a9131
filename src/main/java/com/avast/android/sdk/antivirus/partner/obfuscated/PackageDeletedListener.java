package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Listener for package deleted events.
 */
public interface PackageDeletedListener {
    /**
     * reason is an int code passed through as the sender supplies it.
     */
    void packageDeleted(String packageName, int reason);
}
