package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.EngineLog;

/**
 * The engines' listener outside a detailed scan: each matched definition id is logged.
 */
public class LogCollector extends ArrayIntSet {
    @Override
    public void add(int value) {
        EngineLog.verbose("Definition matched: %d", value);
        super.add(value);
    }
}
