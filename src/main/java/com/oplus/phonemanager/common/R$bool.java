/*
 * Holds one Android boolean resource id as a compile-time int constant.
 */
package com.oplus.phonemanager.common;

public final class R$bool {
    public static final int clear_boost_compose_widget_enabled = 2131034115;

    private R$bool() {
    }
}
