/*
 * Abstract predicate over ModuleInfo, with one static shared instance that setInstance replaces.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class ScanFilter {
    protected static ScanFilter instance;

    public static void setInstance(ScanFilter scanFilter) {
        instance = scanFilter;
    }

    public abstract boolean matches(ModuleInfo result);
}
