/*
 * Holds int color resource IDs; each constant is copied into the classes that read it when they
 * are compiled.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$color {

    public static final int circular_progressbar_color_green = 2131099895;
    public static final int coui_btn_large_half_text_color = 2131101284;

    private R$color() {
    }
}
