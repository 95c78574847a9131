/*
 * Resource identifiers for raw resource files, passed to the Android Resources API to open each
 * bundled raw file.
 */
package com.cloud.cloudscan;

public final class R$raw {
    public static final int actionwhitelist = 2131820544;
    public static final int appjumplist = 2131820556;
    public static final int cloudscanwhitelist = 2131820562;
    public static final int cloudscanwhitelist_in = 2131820563;

    private R$raw() {
    }
}
