/*
 * Holds one attribute resource ID, the same value that R$styleable.SelectableItemView lists.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$attr {

    public static final int state_list_checked = 2130970556;

    private R$attr() {
    }
}
