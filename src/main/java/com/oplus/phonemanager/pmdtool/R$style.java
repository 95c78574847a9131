/*
 * Holds the resource id of the app's theme style; the class cannot be instantiated.
 */
package com.oplus.phonemanager.pmdtool;

public final class R$style {
    public static final int Theme_PhoneManager = 0x7f1304a5;

    private R$style() {}
}
