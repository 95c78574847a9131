package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the apps of the last app scan (AppInfo with their cache sizes) for the process, so that a
 * clean of an app's cache can set the size it shows back to zero.
 */
public class AppCacheConfig {
    private static final AppCacheConfig INSTANCE = new AppCacheConfig();

    private volatile Config config;

    public static AppCacheConfig getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /** The scanned apps. */
    public static class Config {
        private List<AppInfo> appInfos = new ArrayList<>();

        public List<AppInfo> getAppInfos() {
            return appInfos;
        }

        public void setAppInfos(List<AppInfo> appInfos) {
            this.appInfos = appInfos == null ? new ArrayList<>() : appInfos;
        }
    }
}
