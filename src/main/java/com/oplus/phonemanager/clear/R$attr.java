/*
 * Holds two Android attribute resource ids as static int constants.
 */
package com.oplus.phonemanager.clear;

public final class R$attr {

    public static final int contentview = 2130968996;

    public static final int radius = 2130970426;

    private R$attr() {
    }
}
