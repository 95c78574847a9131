/*
 * Holds plural string resource IDs, each resolved together with a count that picks the grammatical
 * form.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$plurals {

    public static final int grayproduct_allowlist_select_app_with_count = 2131755090;
    public static final int grayproduct_block_count = 2131755091;

    private R$plurals() {
    }
}
