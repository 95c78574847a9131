/*
 * Holds three Android animation resource ids as static int constants, in a class that cannot be
 * instantiated.
 */
package com.oplus.phonemanager.clear;

public final class R$anim {

    public static final int clear_activity_down_exit = 2130771997;

    public static final int clear_activity_empty_anim = 2130771998;

    public static final int clear_activity_up_enter = 2130771999;

    private R$anim() {
    }
}
