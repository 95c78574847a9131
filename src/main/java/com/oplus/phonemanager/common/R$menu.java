/*
 * Two int constants, common_menus 2131623943 and menu_allow_edit 2131623946, copied into each
 * reader.
 */
package com.oplus.phonemanager.common;

public final class R$menu {
    public static final int common_menus = 2131623943;
    public static final int menu_allow_edit = 2131623946;

    private R$menu() {}
}
