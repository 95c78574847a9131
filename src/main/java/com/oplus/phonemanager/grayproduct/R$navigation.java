/*
 * Holds two navigation graph resource IDs, separate from the same-named R$id values.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$navigation {

    public static final int nav_block = 2131689472;
    public static final int nav_block_all = 2131689473;

    private R$navigation() {
    }
}
