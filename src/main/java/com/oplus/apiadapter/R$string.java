/*
 * Holds one string resource identifier constant, and its private constructor blocks instances.
 */
package com.oplus.apiadapter;

public final class R$string {

    public static final int app_name = 2131886235;

    private R$string() {
    }
}
