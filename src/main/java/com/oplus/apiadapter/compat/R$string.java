/*
 * Holds the same single string resource identifier, and its private constructor blocks instances.
 */
package com.oplus.apiadapter.compat;

public final class R$string {

    private R$string() {
    }

    public static final int app_name = 2131886235;

}
