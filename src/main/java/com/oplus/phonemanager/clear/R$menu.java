/*
 * Maps each menu name to a fixed int identifier that code passes to Android to inflate a menu. The
 * values are compile-time constants copied into callers when they are compiled.
 */
package com.oplus.phonemanager.clear;

public final class R$menu {
    public static final int cleaner_gallery_menu = 2131623937;
    public static final int clear_allowlist_more_menu = 2131623938;
    public static final int clear_bottom_menu = 2131623939;
    public static final int clear_detail_menu = 2131623940;
    public static final int clear_main_tool_bar_menu = 2131623941;
    public static final int clear_single_item_menu = 2131623942;
    public static final int filter_menu = 2131623944;
    public static final int menu_app_uninstall_navigation_tool = 2131623947;

    private R$menu() {
    }
}
