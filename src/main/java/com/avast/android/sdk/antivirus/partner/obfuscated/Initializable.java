package com.avast.android.sdk.antivirus.partner.obfuscated;

/*
 * Implemented by classes that have to be initialized before they can be used.
 */
public interface Initializable {
    /**
     * Must run before the implementing object is used; nothing here guards against repeated calls.
     */
    void initialize();
}
