package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ConfigHolder2 {

    private ItemStatistics config;

    private static ConfigHolder2 instance;

    private ConfigHolder2() {}

    /**
     * Synchronized so that concurrent first calls create only one holder. The config stays null
     * until setConfig is called.
     */
    public static synchronized ConfigHolder2 getInstance() {
        if (instance == null) {
            instance = new ConfigHolder2();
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
