/*
 * Holds the int ID of one button style resource.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$style {
    public static final int Widget_COUI_Button_Large_Half = 2131953018;

    private R$style() {
    }
}
