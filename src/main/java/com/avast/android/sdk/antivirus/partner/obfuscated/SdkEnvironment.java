package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ScanConfig;

/**
 * Holds the engine config that the SDK registered the scan engine with, so that a later
 * registration (after a definitions update) uses the same one.
 */
public final class SdkEnvironment {

    private static final SdkEnvironment INSTANCE = new SdkEnvironment();

    private volatile ScanConfig engineConfig;

    public static SdkEnvironment getInstance() {
        return INSTANCE;
    }

    public ScanConfig getEngineConfig() {
        return engineConfig;
    }

    public void setEngineConfig(ScanConfig engineConfig) {
        this.engineConfig = engineConfig;
    }
}
