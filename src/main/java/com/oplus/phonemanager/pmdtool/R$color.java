/*
 * Integer resource ids for the module's named colors, held as constants in a class that cannot be
 * instantiated.
 */
package com.oplus.phonemanager.pmdtool;

public final class R$color {
    public static final int black = 0x7f0600ca;

    public static final int purple_200 = 0x7f060c83;

    public static final int purple_500 = 0x7f060c84;

    public static final int purple_700 = 0x7f060c85;

    public static final int teal_200 = 0x7f060cdf;

    public static final int teal_700 = 0x7f060ce0;

    public static final int white = 0x7f060d17;

    private R$color() {}
}
