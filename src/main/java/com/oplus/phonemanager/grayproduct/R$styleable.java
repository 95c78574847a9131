/*
 * Holds the SelectableItemView attribute array and the index of its only attribute.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$styleable {

    public static final int SelectableItemView_state_list_checked = 0;

    public static final int[] SelectableItemView = new int[]{2130970556};

    private R$styleable() {
    }
}
