/*
 * Holds four named int constants, copied into readers at compile time, whose values rise in
 * declaration order from 2131361797 to 2131361910.
 */
package com.oplus.phonemanager.common;

public final class R$integer {
    public static final int color_popup_navigation_animator_duration = 2131361797;
    public static final int common_theme_statusbar_icon_tint_boolean = 2131361798;
    public static final int grid_guide_column = 2131361827;
    public static final int theme_statusbar_icon_tint_boolean = 2131361910;

    private R$integer() {}
}
