/*
 * Holds one analytics config behind synchronized accessors, so threads that read or replace it
 * through them see a single shared reference, and each replacement is written to the debug log.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Config holder
 */
public class AnalyticsConfigHolder implements ConfigProvider {

    public AnalyticsConfig config;

    public AnalyticsConfigHolder(AnalyticsConfig config) {
        this.config = config;
    }

    @Override
    public synchronized AnalyticsConfig getConfig() {
        return config;
    }

    /**
     * Update current config
     */
    @Override
    public synchronized void setConfig(AnalyticsConfig config) {
        this.config = config;
        DebugLogger.instance.debug("Config has changed:\n" + config.toString());
    }

}
