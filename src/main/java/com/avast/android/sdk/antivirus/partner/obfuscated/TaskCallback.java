/*
 * Declares a package-private callback interface with a single no-argument method.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

interface TaskCallback {
    void execute();
}
