/*
 * Holds one Android boolean resource id as a static int constant.
 */
package com.oplus.phonemanager.clear;

public final class R$bool {

    public static final int enable_clear_component = 2131034122;

    private R$bool() {
    }
}
