/*
 * Holds the handle of a navigation graph resource for inflating.
 */
package com.oplus.phonemanager.virusdetect;

public final class R$navigation {
    public static final int nav_graph = 2131689474;

    private R$navigation() {
    }
}
