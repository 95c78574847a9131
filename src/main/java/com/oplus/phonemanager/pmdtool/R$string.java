/*
 * Holds the resource id of the app_name string; the class cannot be instantiated.
 */
package com.oplus.phonemanager.pmdtool;

public final class R$string {
    /**
     * @string/app_name
     */
    public static final int app_name = 0x7f12009b;

    private R$string() {}
}
