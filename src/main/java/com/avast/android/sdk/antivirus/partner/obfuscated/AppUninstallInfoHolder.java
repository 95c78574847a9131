/*
 * Lazily created process-wide holder for one ItemStatistics value, which stays null until
 * setConfig is called; only getInstance is synchronized.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class AppUninstallInfoHolder {

    private ItemStatistics config;

    private static AppUninstallInfoHolder instance;

    private AppUninstallInfoHolder() {}

    public static synchronized AppUninstallInfoHolder getInstance() {
        if (instance == null) {
            instance = new AppUninstallInfoHolder();
        }
        return instance;
    }

    public ItemStatistics getConfig() {
        return config;
    }

    public void setConfig(ItemStatistics config) {
        this.config = config;
    }
}
