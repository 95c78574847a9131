package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A check item that one-key optimisation puts right by itself (createClient does the work), shown
 * on the result page as a row of its own.
 */
public abstract class AutoOptimizedItem extends BaseClientFactory {
    /**
     * Every such item reports scan type 1, a single automatic row.
     */
    @Override
    public int getScanType() {
        return 1;
    }
}
