package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * An installed app as the cleanup lists know it: its package name, the suffix that marks a clone
 * of another user ("" for the owner, "_multi" for a cloned app) and the size of its cache.
 */
public class AppInfo {
    private final String packagePrefix;
    private final String userSuffix;
    private long cacheSize;

    public AppInfo(String packagePrefix, String userSuffix, long cacheSize) {
        this.packagePrefix = packagePrefix;
        this.userSuffix = userSuffix == null ? "" : userSuffix;
        this.cacheSize = cacheSize;
    }

    public String getPackagePrefix() {
        return packagePrefix;
    }

    public String getUserSuffix() {
        return userSuffix;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    /** Sets the cache size anew, as after its cache was cleaned. */
    public void resetCacheSize(long size) {
        cacheSize = size;
    }
}
