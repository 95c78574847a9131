/*
 * Holds two menu resource IDs as constants; the class cannot be instantiated.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$menu {

    public static final int menu_block_toolbar = 2131623948;
    public static final int menu_single_app_bottom_navigation = 2131623949;

    private R$menu() {
    }
}
