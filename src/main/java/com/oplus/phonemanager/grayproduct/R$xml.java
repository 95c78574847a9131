package com.oplus.phonemanager.grayproduct;

/**
 * Resource IDs for XML resources. Each value has to match the packaged resource table.
 */
public final class R$xml {

    public static final int preference_block_overview = 2132082709;

    private R$xml() {
    }
}
