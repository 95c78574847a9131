package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.Logger2;

/**
 * The engines' listener outside a detailed scan: each matched definition id is logged.
 */
public class LogCollector extends ArrayIntSet {
    @Override
    public void add(int value) {
        Logger2.verbose("Definition matched: %d", value);
        super.add(value);
    }
}
