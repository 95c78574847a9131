/*
 * Holds one Android animation resource ID as a constant; the class cannot be instantiated.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$anim {

    public static final int nav_open_slide_exit = 2130772081;

    private R$anim() {
    }
}
