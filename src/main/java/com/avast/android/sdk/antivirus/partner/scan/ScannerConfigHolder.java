/*
 * Process-wide holder for the RequestConfig that scan requests read.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public abstract class ScannerConfigHolder {

    public static RequestConfig config;

    /**
     * Lazily builds a default config on the first read when none was set.
     */
    public static RequestConfig getConfig() {
        if (config == null) {
            config = RequestConfig.newBuilder().build();
        }

        return config;
    }

    /**
     * Stores the result of rebuilding the argument through its builder, not the passed object
     * itself.
     */
    public static void setConfig(RequestConfig config) {
        ScannerConfigHolder.config = RequestConfig.toBuilder(config).build();
    }
}
