package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Represents an action that may be executed.
 */
public interface Action {
    /**
     * Takes no arguments, returns nothing and declares no checked exceptions.
     */
    void execute();
}
